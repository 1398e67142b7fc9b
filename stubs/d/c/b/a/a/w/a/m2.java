/* Stand-in for the ads SDK (an ad service, not rebuilt): only what the app calls. */
package d.c.b.a.a.w.a;

import android.content.Context;

import d.c.b.a.a.v.c_2;

/** Starts the manager on a worker thread. */
public class m2 implements Runnable {
    public final p2 manager;
    public final Context context;

    public m2(p2 manager, Context context, c_2 listener) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        manager.d(context);
    }
}
