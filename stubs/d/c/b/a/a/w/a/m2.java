/* Stand-in for the ads SDK (an ad service, not rebuilt): only what the app calls. */
package d.c.b.a.a.w.a;

import android.content.Context;

import d.c.b.a.a.v.c_2;

/** Starts the manager on the SDK's second worker thread. */
public class m2 extends l2 {
    public m2(p2 manager, Context context, c_2 listener) {
        super(manager, context, listener);
    }
}
