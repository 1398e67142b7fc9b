/*
 * Runs one-time setup through the object returned by p2.b() and reports completion by setting
 * MainActivity.initialized from a callback, without looking at the status it receives. A first
 * lock on manager.b decides whether this call queues its listener behind a run already pending,
 * answers at once with manager.a(), or marks the run as started and goes on. A second lock on
 * manager.f then performs the setup and, by Boolean checks, hands the rest to one of two executors
 * or finishes it on the calling thread.
 */
package app.core;

import android.os.RemoteException;

import com.garsano.image_compress.MainActivity;

import d.c.b.a.a.v.b_2;
import d.c.b.a.a.v.c_2;
import d.c.b.a.a.w.a.l2;
import d.c.b.a.a.w.a.m2;
import d.c.b.a.a.w.a.o2;
import d.c.b.a.a.w.a.p2;
import d.c.b.a.a.w.a.q;
import d.c.b.a.g.a.cv;
import d.c.b.a.g.a.h40;
import d.c.b.a.g.a.ld0;
import d.c.b.a.g.a.rt;
import d.c.b.a.g.a.xd0;

public class AdsInitializer implements Runnable {
    public final MainActivity mainActivity;

    public AdsInitializer(MainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public void run() {
        // ADS INIT
        MainActivity activity = this.mainActivity;
        p2 manager = p2.b();

        c_2 listener = new c_2() {
            @Override
            public void a(b_2 status) {
                MainActivity.initialized = true;
            }
        };
        synchronized(manager.b) {
            // Checked in this order so a second run() while one is pending only adds another
            // listener instead of starting again.
            if (manager.d_4) {
                manager.c.add(listener);
                return;
            } else if (manager.e) {
                listener.a(manager.a());
                return;
            } else {
                manager.d_4 = true;
                manager.c.add(listener);
            }
        }
        if (activity == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }

        synchronized(manager.f) {
            try {
                manager.e(activity);
                manager.g.s0(new o2(manager));
                manager.g.J0(new h40());
            } catch (RemoteException e) {
                xd0.h("MobileAdsSettingManager initialization failed", e);
            }

            rt.c(activity);
            // Both executor paths also need rt.H7 to be true, read after rt.c(activity); when
            // neither matches, manager.d runs synchronously while the lock is still held.
            if ((Boolean)cv.a.e() && (Boolean)q.a.d.a(rt.H7)) {
                xd0.b("Initializing on bg thread");
                ld0.a.execute(new l2(manager, activity, listener));
            } else if ((Boolean)cv.b.e() && (Boolean)q.a.d.a(rt.H7)) {
                ld0.b.execute(new m2(manager, activity, listener));
            } else {
                xd0.b("Initializing on calling thread");
                manager.d(activity);
            }
        }
    }
}
