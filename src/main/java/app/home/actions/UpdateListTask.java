/*
 * Saves the fragment's image list to the view model on the UI thread; once the list is empty it
 * also releases any fixed screen orientation.
 */
package app.home.actions;

import android.content.pm.ActivityInfo;

public final class UpdateListTask implements Runnable {

    public final CompressFragment fragment;

    public UpdateListTask(CompressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        CompressFragment frag = this.fragment;
        frag.viewModel.saveList(frag.images);
        if (frag.images.size() == 0) {
            // An unspecified orientation lets the system choose the orientation again.
            frag.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            return;
        }
        return;
    }
}
