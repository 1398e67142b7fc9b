package app.home.actions;

import android.view.View;

/**
 * Set as the row click listener in FileGridAdapter so a tap outside the thumbnail does nothing.
 * The adapter argument is not kept.
 */
public class NoOpClickListener implements View.OnClickListener {

    public NoOpClickListener(FileGridAdapter adapter) {
    }

    @Override
    public void onClick(View v) {
        // Do nothing
    }
}
