/*
 * Runs the adaptive-threshold filter on the fragment's originalBitmap on a worker thread and
 * publishes the result. The worker thread stores the output in the fragment's processedBitmap. It
 * then posts a UI-thread runnable that shows the image, hides the progress bar and brings back the
 * controls, since views may only be changed on the UI thread.
 */
package app.camera;

import android.graphics.Bitmap;
import android.view.View;

public class AdaptiveThresholdTask implements Runnable {
    public final ScanResultFragment resultFragment;

    public AdaptiveThresholdTask(ScanResultFragment scanResultFragment) {
        this.resultFragment = scanResultFragment;
    }

    @Override
    public void run() {
        try {
            // The source is originalBitmap, so an earlier edit held in processedBitmap, such as a
            // rotation, is replaced rather than built upon.
            this.resultFragment.processedBitmap = ScanResultFragment.adaptiveThresholdBitmap(this.resultFragment, this.resultFragment.originalBitmap);
            this.resultFragment.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resultFragment.drawingView.setImageBitmap(resultFragment.processedBitmap);
                    resultFragment.progressBar.setVisibility(View.GONE);
                    resultFragment.showControls(resultFragment);
                }
            });
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the original is shown and becomes processedBitmap, so later
            // steps work from it, and the progress bar and controls are restored as on success.
            this.resultFragment.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = resultFragment.originalBitmap;
                    resultFragment.processedBitmap = bitmap;
                    resultFragment.drawingView.setImageBitmap(bitmap);
                    resultFragment.progressBar.setVisibility(View.GONE);
                    resultFragment.showControls(resultFragment);
                    e.printStackTrace();
                }
            });
        }
    }
}
