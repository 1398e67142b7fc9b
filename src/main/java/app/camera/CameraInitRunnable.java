/*
 * Runs on the main thread after the provider future completes. Because the future is already done,
 * get does not wait; the provider is stored on the fragment and then bound. An ExecutionException
 * or InterruptedException is swallowed, and the camera stays unbound.
 */
package app.camera;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

public class CameraInitRunnable implements Runnable {
    public final CameraFragment fragment;
    public final ListenableFuture future;

    @Override
    public void run() {
        try {
            // The provider is stored before bindCamera so that the capture button's null check
            // passes from here on.
            fragment.cameraProvider = (c.e.c.f_2) future.get();
            fragment.bindCamera(fragment.cameraProvider);
        } catch (ExecutionException | InterruptedException ignored) {
        }
    }

    public CameraInitRunnable(CameraFragment fragment, ListenableFuture future) {
        this.fragment = fragment;
        this.future = future;
    }
}
