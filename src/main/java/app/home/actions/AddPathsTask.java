/*
 * Parses each path string as a Uri and adds it to the fragment as an image, then posts a
 * ProgressUpdater for the same list to the UI thread.
 */
package app.home.actions;

import android.net.Uri;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public final class AddPathsTask implements Runnable {

    public final CompressFragment fragment;
    public final ArrayList paths;

    public AddPathsTask(CompressFragment fragment, ArrayList paths) {
        this.fragment = fragment;
        this.paths = paths;
    }

    @Override
    public final void run() {
        CompressFragment frag = fragment;
        ArrayList list = paths;

        for (Object path : list) {
            try {
                // Each entry must be a String, or the cast throws; a FileNotFoundException is only
                // logged and that path is skipped.
                frag.addImage(Uri.parse((String) path));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        frag.activity.runOnUiThread(new ProgressUpdater(frag, list));
    }
}
