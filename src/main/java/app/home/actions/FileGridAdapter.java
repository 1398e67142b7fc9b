/*
 * Shows history records as grid cells with name, size and thumbnail, and gives each thumbnail a
 * popup of actions built by ItemOptionsClick. It implements TouchCallback's listener type so
 * TouchCallback can cast it back and reorder items in place. The list is shared by reference:
 * setItems swaps it and redraws everything. The popup's remove action deletes through the database
 * helper opened here.
 */
package app.home.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.FileDatabase;
import app.core.FileRecord;
import app.util.Helpers;

import com.garsano.image_compress.R;

import java.util.ArrayList;

public class FileGridAdapter extends RecyclerView.Adapter<FileGridAdapter.FileViewHolder> implements
        TouchCallback.DragStateListener {

    public final GridLayoutManager layoutManager;
    /**
     * Reordered in place by TouchCallback.onMove and replaced whole by setItems.
     */
    public ArrayList<FileRecord> items;
    public Context context;
    /**
     * One helper per adapter; ItemOptionsClick deletes history rows through it.
     */
    public final FileDatabase database;

    private final static int LIST_ITEM = 1;
    private final static int GRID_ITEM = 2;
    public String query = "";

    public ItemSelectionCallbacks itemSelectionListener;

    @Override
    public FileGridAdapter.FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Both view types inflate the same cell layout.
        view = LayoutInflater.from(context)
                .inflate(R.layout.img_grid_item, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FileGridAdapter.FileViewHolder holder, final int position) {
        FileRecord current = items.get(position);

        // Only records that have a name are filled in.
        if (current.name != null) {
            holder.nameView.setText(current.name);
            holder.sizeView.setText(current.size);

            byte[] thumbnail;
            thumbnail = current.thumbnail;
            // Stored thumbnail bytes are used first. Otherwise the image is sampled from its path
            // at about 150x150, and a null result or any exception shows the placeholder.
            if (thumbnail != null) {

                Bitmap bm = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
                Drawable d = new BitmapDrawable(context.getResources(), bm);
                holder.thumbnail.setImageDrawable(d);
            } else {
                try {
                    Uri uri = Uri.parse(current.path);
                    Bitmap scaled = Helpers.decodeSampledBitmap(context, uri, 150, 150);
                    if (scaled != null) {
                        holder.thumbnail.setImageBitmap(scaled);
                    } else {
                        holder.thumbnail.setImageResource(R.drawable.nothumb);
                    }
                } catch (Exception e) {
                    holder.thumbnail.setImageResource(R.drawable.nothumb);
                }
            }

            // The position captured here is what the popup later removes and renames, so cells
            // must be bound again after they move.
            holder.thumbnail.setOnClickListener(new ItemOptionsClick(this, current, position));
            holder.itemView.setOnClickListener(new NoOpClickListener(this));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // One span means the list layout; any other span count is the grid.
        if (layoutManager.getSpanCount() == 1) {
            return LIST_ITEM;
        } else {
            return GRID_ITEM;
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the list reference without copying and redraws every cell.
     */
    public void setItems(ArrayList<FileRecord> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * The callbacks argument is not stored.
     */
    public FileGridAdapter(Context context, ArrayList<FileRecord> items,
            ListCallbacks callbacks, GridLayoutManager layoutManager,
            ItemSelectionCallbacks itemSelectionListener) {
        this.itemSelectionListener = itemSelectionListener;
        this.items = items;
        this.layoutManager = layoutManager;
        this.context = context;
        database = new FileDatabase(context);
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {

        public final ImageView thumbnail;
        public final TextView nameView;
        public final TextView sizeView;

        public FileViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.imageView);
            ImageButton button = view.findViewById(R.id.btmore);
            nameView = view.findViewById(R.id.txt_filename);
            sizeView = view.findViewById(R.id.txt_filesize);
        }
    }

    public interface ItemSelectionCallbacks {

    }
}
