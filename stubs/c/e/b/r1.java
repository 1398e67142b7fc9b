/* Stand-in for the camera library (a device these machines lack): only what the app calls. */
package c.e.b;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

/** A bound camera's control: keeps the zoom (0..1) and the last focus request. */
public class r1 {
    public float linearZoom;
    public f2 focusAction;

    public ListenableFuture<Void> c(float zoom) {
        if (zoom < 0 || zoom > 1) {
            return CallbackToFutureAdapter.getFuture(c -> c.setException(new IllegalArgumentException("zoom out of range: " + zoom)));
        }
        linearZoom = zoom;
        return CallbackToFutureAdapter.getFuture(c -> c.set(null));
    }

    public void i(f2 action) {
        focusAction = action;
    }

    /** A camera operation that was cancelled. */
    public static class a extends Exception {
        public a(String message) {
            super(message);
        }
    }
}
