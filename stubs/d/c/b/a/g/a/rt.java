/* Stand-in for the ads SDK (an ad service, not rebuilt): only what the app calls. */
package d.c.b.a.g.a;

import android.content.Context;

public class rt {
    public static final Object H7 = "initialize on worker thread";

    public static void c(Context context) {
    }
}
