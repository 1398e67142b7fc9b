/* Stand-in for the camera library (a device these machines lack): only what the app calls. */
package c.e.b;

import android.content.Context;

/** The camera library's start for one app. */
public class a2 {
    public final Context context;

    public a2(Context context, Object configProvider) {
        this.context = context;
    }
}
