/* Stand-in for the camera library (a device these machines lack): only what the app calls. */
package c.e.b.n3.p2.m;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

public final class g_2 {
    /** The future of fn applied to input's value, run on executor once input is done. */
    public static ListenableFuture j(ListenableFuture input, f_2 fn, Executor executor) {
        return new e_2(input, fn, executor);
    }
}
