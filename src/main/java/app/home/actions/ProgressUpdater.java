/*
 * Runnable that finishes a batch of picked images in a CompressFragment. It saves the fragment's
 * images list to its view model and hides the progress bar. When images exist, it also shows the
 * compress button and resets the seek bars.
 */
package app.home.actions;

import android.net.Uri;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public final class ProgressUpdater implements Runnable {

    public final CompressFragment host;
    public final ArrayList uris;

    public ProgressUpdater(CompressFragment host, ArrayList uris) {
        this.host = host;
        this.uris = uris;
    }

    @Override
    public final void run() {
        CompressFragment f = host;
        ArrayList list = uris;
        f.viewModel.saveList(f.images);
        f.progressBar.setVisibility(View.GONE);

        if (f.images.size() > 0) {
            f.compressButton.setVisibility(View.VISIBLE);

            // An empty uris list or a non-String first entry throws here and is only printed,
            // leaving the seek bars unchanged.
            try {
                Uri first = Uri.parse((String) list.get(0));
                if (first != null) {
                    f.showImageSize(2, 0);
                    f.compressionSeekBar.setProgress(50);
                    f.sizeSeekBar.setProgress(100);
                } else {
                    Log.e("nx=", "null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
