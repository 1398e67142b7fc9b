/*
 * Inverts the colors of the fragment's originalBitmap with a color-matrix filter on a worker
 * thread and shows the output on the UI thread, keeping it in processedBitmap; on OutOfMemoryError
 * the original is shown and stored there instead.
 */
package app.camera;

import android.graphics.Bitmap;

public class InvertTask implements Runnable {
    public final ScanResultFragment resultFragment;

    public InvertTask(ScanResultFragment scanResultFragment) {
        this.resultFragment = scanResultFragment;
    }

    @Override
    public void run() {
        try {
            // Rows one to three compute 255 minus the channel and the fourth keeps alpha, so a
            // pixel R=200, G=100, B=0 becomes R=55, G=155, B=255.
            this.resultFragment.processedBitmap = this.resultFragment.applyColorFilter(new float[]{-1.0f, 0.0f, 0.0f, 0.0f, 255.0f, 0.0f, -1.0f, 0.0f, 0.0f, 255.0f, 0.0f, 0.0f, -1.0f, 0.0f, 255.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}, this.resultFragment.originalBitmap);
            this.resultFragment.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InvertTask.this.resultFragment.drawingView.setImageBitmap(InvertTask.this.resultFragment.processedBitmap);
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
