/* Stand-in for the ads SDK (an ad service, not rebuilt): only what the app calls. */
package d.c.b.a.e;

import android.os.IBinder;

/** A wrapped remote object. */
public class a {
    public final IBinder binder;

    public a(IBinder binder) {
        this.binder = binder;
    }

    public static class a_2 {
        public static a c0(IBinder binder) {
            return binder == null ? null : new a(binder);
        }
    }
}
