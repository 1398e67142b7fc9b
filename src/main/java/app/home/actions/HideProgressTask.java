/*
 * Posted to the UI thread by CompressTask after a FileNotFoundException, to hide the progress bar.
 */
package app.home.actions;

import android.view.View;

public final class HideProgressTask implements Runnable {

    public final CompressFragment fragment;

    public HideProgressTask(CompressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.progressBar.setVisibility(View.GONE);
    }
}
