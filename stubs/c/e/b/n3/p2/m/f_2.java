/* Stand-in for the camera library (a device these machines lack): only what the app calls. */
package c.e.b.n3.p2.m;

import androidx.arch.core.util.Function;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

/** A function whose answer comes as a finished future. */
public class f_2 {
    public final Function function;

    public f_2(Function function) {
        this.function = function;
    }

    public ListenableFuture a(Object input) {
        return CallbackToFutureAdapter.getFuture(c -> c.set(function.apply(input)));
    }
}
