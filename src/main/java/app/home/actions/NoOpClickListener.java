package app.home.actions;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Set as the row click listener in FileGridAdapter and ImageAdapter so a tap outside the thumbnail
 * does nothing. The adapter argument is not kept.
 */
public class NoOpClickListener implements View.OnClickListener {

    public NoOpClickListener(RecyclerView.Adapter adapter) {
    }

    @Override
    public void onClick(View v) {
        // Do nothing
    }
}
