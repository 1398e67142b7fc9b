/*
 * Posted to the UI thread after a whole batch compresses: it hides the progress bar and selects
 * MainActivity's third tab.
 */
package app.home.actions;

import android.view.View;

import com.garsano.image_compress.MainActivity;

public final class ShowResultTask implements Runnable {

    public final CompressFragment fragment;

    public ShowResultTask(CompressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        CompressFragment frag = fragment;
        frag.progressBar.setVisibility(View.GONE);

        MainActivity act = (MainActivity)frag.activity;
        // getTabAt returns null when there are fewer than three tabs, so this needs at least
        // three.
        act.tabLayout.getTabAt(2).select();
    }
}
