/* Stand-in for the camera library (a device these machines lack): only what the app calls. */
package c.e.b.n3.p2.m;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** A chained future; f holds its outcome. */
public class e_2 implements ListenableFuture<Object> {
    public CallbackToFutureAdapter.Completer<Object> completer;
    public final ListenableFuture<Object> f = CallbackToFutureAdapter.getFuture(c -> {
        completer = c;
        return "chain";
    });

    public e_2(ListenableFuture input, f_2 fn, Executor executor) {
        input.addListener(() -> {
            try {
                ListenableFuture out = fn.a(input.get());
                out.addListener(() -> {
                    try {
                        completer.set(out.get());
                    } catch (Exception e) {
                        completer.setException(e);
                    }
                }, executor);
            } catch (Exception e) {
                completer.setException(e);
            }
        }, executor);
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        f.addListener(listener, executor);
    }

    /**
     * In this stub, cancelling cancels only f, and the input and the future fn returned keep
     * running; the camera library's chained future cancels those too.
     */
    @Override
    public boolean cancel(boolean mayInterrupt) {
        return f.cancel(mayInterrupt);
    }

    @Override
    public boolean isCancelled() {
        return f.isCancelled();
    }

    @Override
    public boolean isDone() {
        return f.isDone();
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return f.get();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return f.get(timeout, unit);
    }
}
