/* Stand-in for the ads SDK (an ad service, not rebuilt): only what the app calls. */
package d.c.b.a.a.w.a;

import android.content.Context;
import android.os.RemoteException;

import d.c.b.a.a.v.b_2;
import d.c.b.a.a.v.c_2;

import java.util.ArrayList;

/** The SDK's one manager: d_4 while starting, e once started; c holds the waiting listeners. */
public class p2 {
    private static final p2 INSTANCE = new p2();

    public final Object b = new Object();
    public final Object f = new Object();
    public final ArrayList<c_2> c = new ArrayList<>();
    public boolean d_4;
    public boolean e;
    public final Settings g = new Settings();

    public static p2 b() {
        return INSTANCE;
    }

    public b_2 a() {
        return new b_2();
    }

    public void e(Context context) {
    }

    /** Starts on the calling thread and tells each waiting listener once. */
    public void d(Context context) {
        ArrayList<c_2> waiting;
        synchronized (b) {
            e = true;
            d_4 = false;
            waiting = new ArrayList<>(c);
            c.clear();
        }
        for (c_2 listener : waiting) {
            listener.a(a());
        }
    }

    /** The remote settings service. */
    public static class Settings {
        public void s0(o2 listener) throws RemoteException {
        }

        public void J0(d.c.b.a.g.a.h40 loader) throws RemoteException {
        }
    }
}
