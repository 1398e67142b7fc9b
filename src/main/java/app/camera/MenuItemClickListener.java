/*
 * Handles a popup menu choice by running the matching image task for the given ScanResultFragment
 * on a new one-thread pool. Each pool is shut down right after execute, so it finishes its single
 * task and then ends. An unknown item id starts nothing.
 */
package app.camera;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.garsano.image_compress.R;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final ScanResultFragment fragment;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        ScanResultFragment resultFragment = this.fragment;
        Objects.requireNonNull(resultFragment);
        switch (item.getItemId()) {
            case R.id.bnw:
                // Only this choice shows the progress bar before its task starts.
                resultFragment.progressBar.setVisibility(View.VISIBLE);
                ExecutorService bnwservice = Executors.newFixedThreadPool(1);
                bnwservice.execute(new AdaptiveThresholdTask(resultFragment));
                bnwservice.shutdown();
                break;

            case R.id.grayscale:
                ExecutorService grayservice = Executors.newFixedThreadPool(1);
                grayservice.execute(new GrayscaleTask(resultFragment));
                grayservice.shutdown();
                break;

            case R.id.invert:
                ExecutorService invertservice = Executors.newFixedThreadPool(1);
                invertservice.execute(new InvertTask(resultFragment));
                invertservice.shutdown();
                break;

            case R.id.magic:
                ExecutorService erodeservice = Executors.newFixedThreadPool(1);
                erodeservice.execute(new ErodeTask(resultFragment));
                erodeservice.shutdown();
                break;

            case R.id.retro:
                ExecutorService retroservice = Executors.newFixedThreadPool(1);
                retroservice.execute(new RetroTintTask(resultFragment));
                retroservice.shutdown();

        }
        // Every choice returns false, so the click is not reported as consumed.
        return false;
    }

    public MenuItemClickListener(ScanResultFragment fragment) {
        this.fragment = fragment;
    }
}
