/* Stand-in for the ads SDK (an ad service, not rebuilt): only what the app calls. */
package d.c.b.a.g.a;

import android.os.Parcel;

public class he {
    public static void b(Parcel parcel) {
        parcel.recycle();
    }
}
