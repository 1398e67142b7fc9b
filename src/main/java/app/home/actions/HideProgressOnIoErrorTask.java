/*
 * Posted to the UI thread by CompressTask after an IOException, to hide the progress bar that
 * StartClickListener showed.
 */
package app.home.actions;

import android.view.View;

public final class HideProgressOnIoErrorTask implements Runnable {

    public final CompressFragment fragment;

    public HideProgressOnIoErrorTask(CompressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.progressBar.setVisibility(View.GONE);
    }
}
