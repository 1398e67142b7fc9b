/*
 * Processes every image in the fragment's imagePaths in one background pass and collects the
 * resulting URIs in the activity's scannedUris. For each index it loads the image into
 * originalBitmap and filters it according to processMode. It then writes the result to the
 * configured output folder or through Helpers.saveBitmap, and appends the saved URI, or the source
 * URI when originals are kept. After the loop every collected URI is recorded in the database. On
 * the UI thread the progress bar is then hidden and the screen switches to share mode.
 */
package app.camera;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.documentfile.provider.DocumentFile;

import app.util.Helpers;

import com.garsano.image_compress.scanner.ScanActivity;

public class ProcessImagesTask implements Runnable {
    public final ScanResultFragment resultFragment;
    /**
     * Fixed for the whole batch; onCreateView passes 2.
     */
    public final int processMode;

    /**
     * mode is MODE_THRESHOLD for adaptive threshold, 1 for erode; anything else keeps the source
     * files.
     */
    public ProcessImagesTask(ScanResultFragment scanResultFragment, int mode) {
        this.resultFragment = scanResultFragment;
        this.processMode = mode;
    }

    @Override
    public void run() {
        Bitmap bitmap;
        try {
            for (int i = 0; i < this.resultFragment.imagePaths.size(); i++) {
                // Each pass replaces originalBitmap, so after the loop it holds the last image,
                // which is what rotation and other edits would then read.
                this.resultFragment.originalBitmap = this.resultFragment.loadBitmap(i);

                int mode = processMode;
                if (mode == ScanResultFragment.MODE_THRESHOLD) {
                    bitmap = ScanResultFragment.adaptiveThresholdBitmap(this.resultFragment, this.resultFragment.originalBitmap);
                } else if (mode == 1) {
                    bitmap = ScanResultFragment.erodeBitmap(this.resultFragment, this.resultFragment.originalBitmap);
                }else{
                    bitmap = this.resultFragment.originalBitmap;
                    // keepOriginal is only ever set to true, so once set every later image in the
                    // loop also keeps its source URI; a mode other than 0 or 1 sets it on the
                    // first image.
                    this.resultFragment.keepOriginal = true;
                }

                if(!this.resultFragment.keepOriginal) {
                    // The output reuses the source's file name and extension; outOrg, when set, is
                    // a tree URI string that DocumentFile.fromTreeUri turns into the target
                    // folder.
                    String fileName = Helpers.getFileName(this.resultFragment.activity, Uri.parse(this.resultFragment.imagePaths.get(i)));
                    String outOrg = this.resultFragment.scanPrefs.getOutFolder();
                    String ext = Helpers.getExtension(this.resultFragment.activity,Uri.parse(this.resultFragment.imagePaths.get(i)));

                    Uri savedUri ;
                    if(outOrg != null) {
                        DocumentFile folder = DocumentFile.fromTreeUri(this.resultFragment.activity, Uri.parse(outOrg));
                        savedUri = Helpers.saveBitmapToFolder(this.resultFragment.activity,bitmap,fileName, folder,ext);

                    }else {
                        savedUri = Helpers.saveBitmap(this.resultFragment.activity,bitmap,fileName, ext);
                    }

                    ((ScanActivity) (this.resultFragment.activity)).scannedUris.add(savedUri);
                }else{ // keep original images
                    ((ScanActivity) (this.resultFragment.activity)).scannedUris.add(Uri.parse(this.resultFragment.imagePaths.get(i)));

                }
            }
            // Runs on the worker thread, so database inserts and thumbnail decoding stay off the
            // UI thread.
            ScanResultFragment.recordAllImages(this.resultFragment);
        } catch (OutOfMemoryError e) {
            // Running out of memory ends the loop and brings back the controls instead of the share
            // mode; images already processed stay in scannedUris.
            this.resultFragment.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    e.printStackTrace();
                    resultFragment.progressBar.setVisibility(View.GONE);
                    ScanResultFragment.showControls(resultFragment);
                }
            });
            return;
        }
        // Reached only when the loop completes, because the OutOfMemoryError handler returns
        // early.
        this.resultFragment.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultFragment.progressBar.setVisibility(View.GONE);
                ScanResultFragment.showShareMode(resultFragment);
            }
        });
    }
}
