/*
 * Lets the user drag history cells up, down, left or right to reorder FileGridAdapter's list, with
 * swiping turned off. The listener given to the constructor must be a FileGridAdapter, since
 * onMove and clearView cast it back. When a drag ends, clearView restores the cell's elevation and
 * offsets and posts a full refresh.
 */
package app.home.actions;

import android.graphics.Color;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garsano.image_compress.R;

import java.util.ArrayList;
import java.util.Objects;

public class TouchCallback extends ItemTouchHelper.Callback {

    public interface DragStateListener {

    }

    public final DragStateListener dragListener;

    public TouchCallback(DragStateListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Cells are dragged in four directions; swiping is off.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    /**
     * Moves the dragged record to the target's place in the adapter's list.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
            RecyclerView.ViewHolder target) {
        // Throws ClassCastException if the listener is not a FileGridAdapter.
        FileGridAdapter adapter = (FileGridAdapter) dragListener;
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        ArrayList<app.core.FileRecord> items = adapter.items;
        // Removing and then inserting shifts the items in between. Example: [A,B,C,D] moved from 0
        // to 2 becomes [B,C,A,D].
        items.add(to, items.remove(from));
        adapter.notifyItemMoved(from, to);
        // Returning true tells ItemTouchHelper the move was applied, so dragging continues from
        // the new place.
        return true;
    }

    /**
     * Left empty; no swipe directions are enabled.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        View itemView = viewHolder.itemView;

        // The elevation saved under this tag is restored only when it is a Float, and the tag is
        // cleared either way.
        Object originalElevation = itemView.getTag(R.id.item_touch_helper_previous_elevation);
        if (originalElevation instanceof Float) {
            float value = (Float) originalElevation;
            ViewCompat.setElevation(itemView, value);
        }

        itemView.setTag(R.id.item_touch_helper_previous_elevation, null);

        // Clears the offsets left from dragging so the cell sits back in its layout slot.
        itemView.setTranslationX(0.0f);
        itemView.setTranslationY(0.0f);

        // select background clear
        if (viewHolder instanceof FileGridAdapter.FileViewHolder) {
            FileGridAdapter.FileViewHolder holder;
            holder = (FileGridAdapter.FileViewHolder) viewHolder;
            Objects.requireNonNull((FileGridAdapter) dragListener);
            // Moved cells are bound again, so each popup holds the position its cell now shows.
            recyclerView.post(((FileGridAdapter) dragListener)::notifyDataSetChanged);
            // The cell background is reset to white when the drag ends.
            holder.itemView.setBackgroundColor(Color.WHITE);
        }
    }

}
