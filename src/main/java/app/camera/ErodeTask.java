/*
 * Applies the brighten-and-erode filter to the fragment's originalBitmap on a worker thread and
 * stores the output in processedBitmap. It then posts the display step to the UI thread, where the
 * image is set on the drawing view and the controls are shown again; the progress bar is left as
 * it is.
 */
package app.camera;

import android.graphics.Bitmap;

public class ErodeTask implements Runnable {
    public final ScanResultFragment resultFragment;

    public ErodeTask(ScanResultFragment scanResultFragment) {
        this.resultFragment = scanResultFragment;
    }

    @Override
    public void run() {
        try {
            // Reads originalBitmap rather than processedBitmap, so a rotation or other filter
            // applied earlier is discarded.
            this.resultFragment.processedBitmap = ScanResultFragment.erodeBitmap(this.resultFragment, this.resultFragment.originalBitmap);
            this.resultFragment.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resultFragment.drawingView.setImageBitmap(resultFragment.processedBitmap);
                    resultFragment.showControls(resultFragment);
                }
            });
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the original is shown and kept as processedBitmap, so later
            // edits start from it, and the controls are shown again.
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
