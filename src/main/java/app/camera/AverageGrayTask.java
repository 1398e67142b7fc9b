package app.camera;

import android.graphics.Bitmap;

public class AverageGrayTask implements Runnable {
    public final ScanResultFragment resultFragment;

    public AverageGrayTask(ScanResultFragment scanResultFragment) {
        this.resultFragment = scanResultFragment;
    }

    @Override
    public void run() {
        try {
            // Every channel becomes the average of red, green and blue, so pure red (255,0,0)
            // becomes (85,85,85) and white stays white.
            this.resultFragment.processedBitmap = this.resultFragment.applyColorFilter(new float[]{0.33333334f, 0.33333334f, 0.33333334f, 0.0f, 0.0f, 0.33333334f, 0.33333334f, 0.33333334f, 0.0f, 0.0f, 0.33333334f, 0.33333334f, 0.33333334f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}, this.resultFragment.originalBitmap);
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
