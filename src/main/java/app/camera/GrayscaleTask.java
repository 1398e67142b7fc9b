/*
 * Turns the fragment's originalBitmap gray through a color-matrix filter on a worker thread, then
 * shows the result on the UI thread; on OutOfMemoryError it shows the original instead, which also
 * becomes processedBitmap.
 */
package app.camera;

import android.graphics.Bitmap;

public class GrayscaleTask implements Runnable {
    public final ScanResultFragment resultFragment;

    public GrayscaleTask(ScanResultFragment scanResultFragment) {
        this.resultFragment = scanResultFragment;
    }

    @Override
    public void run() {
        try {
            // Each of the first three rows is 0.3R + 0.59G + 0.11B, so R, G and B come out equal:
            // for R=200, G=100, B=50 every channel becomes 60 + 59 + 5.5 = 124.5, and alpha passes
            // through.
            this.resultFragment.processedBitmap = this.resultFragment.applyColorFilter(new float[]{0.3f, 0.59f, 0.11f, 0.0f, 0.0f, 0.3f, 0.59f, 0.11f, 0.0f, 0.0f, 0.3f, 0.59f, 0.11f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}, this.resultFragment.originalBitmap);
            this.resultFragment.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GrayscaleTask.this.resultFragment.drawingView.setImageBitmap(GrayscaleTask.this.resultFragment.processedBitmap);
                }
            });
        } catch (OutOfMemoryError e) {
            this.resultFragment.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = resultFragment.originalBitmap;
                    resultFragment.processedBitmap = bitmap;
                    resultFragment.drawingView.setImageBitmap(bitmap);
                    e.printStackTrace();
                }
            });
        }
    }
}
