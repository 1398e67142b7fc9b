/*
 * Tints the fragment's originalBitmap through a color-matrix filter on a worker thread and stores
 * the result in processedBitmap. Then, on the UI thread, it shows the image and brings the
 * controls back.
 */
package app.camera;

import android.graphics.Bitmap;

public class RetroTintTask implements Runnable {
    public final ScanResultFragment resultFragment;

    public RetroTintTask(ScanResultFragment scanResultFragment) {
        this.resultFragment = scanResultFragment;
    }

    @Override
    public void run() {
        try {
            // Each output channel is a fixed share of R+G+B: half for red, a third for green and a
            // quarter for blue, with alpha kept. A gray pixel of 100 gives R=150, G=100, B=75.
            // Results above 255 are clamped, so white becomes R=255, G=255, B=191.
            this.resultFragment.processedBitmap = this.resultFragment.applyColorFilter(new float[]{0.5f, 0.5f, 0.5f, 0.0f, 0.0f, 0.33333334f, 0.33333334f, 0.33333334f, 0.0f, 0.0f, 0.25f, 0.25f, 0.25f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}, this.resultFragment.originalBitmap);
            this.resultFragment.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resultFragment.drawingView.setImageBitmap(resultFragment.processedBitmap);
                    resultFragment.showControls(resultFragment);
                }
            });
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the original is shown and kept as processedBitmap, and the
            // controls are shown again.
            this.resultFragment.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = resultFragment.originalBitmap;
                    resultFragment.processedBitmap = bitmap;
                    resultFragment.drawingView.setImageBitmap(bitmap);
                    resultFragment.showControls(resultFragment);
                    e.printStackTrace();
                }
            });
        }
    }
}
