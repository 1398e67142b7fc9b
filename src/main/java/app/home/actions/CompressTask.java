/*
 * Compresses every image in the fragment's list on a worker thread, then records each result. Each
 * output size comes from one of three sources: the target-size field, the size percentage, or the
 * stored width and height. One UI task is posted at the end: the result view, an invalid-size
 * toast, or hiding the progress bar after an error.
 */
package app.home.actions;

import android.graphics.BitmapFactory;
import android.net.Uri;

import app.core.FileOptions;
import app.util.Helpers;

import java.io.FileNotFoundException;
import java.io.IOException;

public final class CompressTask implements Runnable {

    public final CompressFragment fragment;

    public CompressTask(CompressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        CompressFragment frag = fragment;

        try {

            BitmapFactory.Options options;
            Runnable runnable = null;

            // Quality passed to compressImage is 100 minus this value, so a seek bar at 20 gives
            // quality 80.
            int compressionLevel = frag.compressionSeekBar.getProgress();
            int sizePercent = frag.sizeSeekBar.getProgress();

            for (FileOptions values : frag.images) {

                Uri uri = Uri.parse(values.location);

                int x;
                int y;

                x = values.width;
                y = values.height;

                String targetSize = frag.exSizeEdit.getText().toString();
                // a target size in kb is split evenly over all images
                if (targetSize.length() > 0 && targetSize.matches("[0-9]+")) {

                    // With a target size, quality is fixed at 97 and each image gets kb × 1024 × 3
                    // pixels at its source aspect ratio. Example: 300 kb over 3 images gives 100
                    // kb each, so 307200 pixels. A 4000x3000 source has aspect 1.333, so height is
                    // sqrt(307200 / 1.333) = 480 and width is 640.
                    compressionLevel = 3;

                    int dividto;
                    dividto = frag.images.size();
                    // Guards the division, though the loop only runs when the list holds at least
                    // one image.
                    if (dividto == 0) {
                        dividto = 1;
                    }

                    int notpixel = Integer.parseInt(targetSize) / dividto;

                    double aspect = x * 1.0f / y * 1.0f;
                    double lenghtforone = notpixel * 1024 * compressionLevel * 1.0f; //3 time adjust
                    double newlenght1 = lenghtforone / aspect;
                    double newlenght = Math.sqrt(newlenght1);

                    y = (int) newlenght;
                    x = (int) (aspect * newlenght);
                } else if (!frag.pixelCheckBox.isChecked()) {
                    options = Helpers.getImageOptions(frag.activity, uri);
                    // sizePercent is a percentage of the source size. 50 on 4000x3000 gives
                    // 2000x1500.
                    y = options.outHeight * sizePercent / 100;
                    x = options.outWidth * sizePercent / 100;
                }

                // A side of one pixel or less stops the whole batch; images before this one are
                // already compressed and saved.
                if (x <= 1 || y <= 1) {
                    runnable = new InvalidToastTask(frag);
                    break;
                }

                Uri result = frag.compressImage(uri, x, y, 100 - compressionLevel);

                // The saved label uses the written file's real bounds, for example "640 x 480px".
                options = Helpers.getImageOptions(frag.activity, result);
                frag.saveRecord(result, options.outWidth + " x "
                        + options.outHeight + "px");
            }

            if (runnable == null) {
                runnable = new ShowResultTask(frag);
            }

            frag.activity.runOnUiThread(runnable);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            frag.activity.runOnUiThread(new HideProgressTask(frag));
        } catch (IOException e1) {
            e1.printStackTrace();
            frag.activity.runOnUiThread(new HideProgressOnIoErrorTask(frag));
        }


    }
}
