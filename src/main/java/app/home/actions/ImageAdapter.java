/*
 * Binds the images waiting for compression into cells showing thumbnail, title and size, using one
 * cell layout for both list and grid. Tapping a thumbnail first tells the item listener which
 * position is selected, then opens a popup. Remove hands the index and size to RemoveItemTask on a
 * one-thread executor. Share and open send the image's Uri to other apps with read permission, and
 * their failures show custom toasts posted to the UI thread.
 */
package app.home.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.FileOptions;
import app.util.Helpers;

import com.garsano.image_compress.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageAdapter
        extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    public Context context;
    /**
     * Elements must be FileOptions; the constructor takes a raw list, so a wrong element type only
     * fails when a cell is bound.
     */
    public ArrayList<FileOptions> items;

    public final GridLayoutManager layoutManager;
    private final static int LIST_ITEM = 1;
    private final static int GRID_ITEM = 2;

    /**
     * Also cast to CompressFragment when an item is removed, so it must be one for remove to work.
     */
    public ItemClickListener itemListener;

    @Override
    public ImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(context)
                .inflate(R.layout.img_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ImageAdapter.ImageViewHolder holder,
            final int position) {

        FileOptions current = items.get(position);

        // Cells whose location is null are left unfilled.
        if (current.location != null) {

            holder.filenameView.setText(current.title);
            // quality is in kb. 1536 shows "1.50 mb" and 900 shows "900 kb".
            holder.sizeView.setText(Helpers.formatKb(current.quality));

            try {
                if (current.location != null) {
                    Uri uri = Uri.parse(current.location);
                    // Samples the file down to about 150x150; a null result or any exception shows
                    // the placeholder.
                    Bitmap thumbnail = Helpers.decodeSampledBitmap(context, uri,
                            150, 150);
                    if (thumbnail != null) {
                        holder.thumbnail.setImageBitmap(thumbnail);//scaled
                    } else {
                        holder.thumbnail.setImageResource(R.drawable.nothumb);
                    }
                } else {
                    holder.thumbnail.setImageResource(R.drawable.nothumb);
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.thumbnail.setImageResource(R.drawable.nothumb);
            }

            // The position is fixed at bind time and is the index RemoveItemTask later removes.
            holder.thumbnail.setOnClickListener(new ThumbnailClickListener(this, position, current));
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
     * The list is assigned without copying, so changes the owner makes show here after a notify
     * call.
     */
    public ImageAdapter(Context context, ArrayList items,
            GridLayoutManager layoutManager, ItemClickListener itemListener) {
        this.itemListener = itemListener;
        this.items = items;
        this.layoutManager = layoutManager;
        this.context = context;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public final ImageView thumbnail;
        public final TextView filenameView;
        public final TextView sizeView;

        public ImageViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.imageView);
            filenameView = view.findViewById(R.id.txt_filename);
            sizeView = view.findViewById(R.id.txt_filesize);
        }
    }

    public interface ItemClickListener {
        /**
         * Receives the tapped view's id and the item's position in the list.
         */
        void showImageSize(int id, int position);
    }

    /**
     * Selects the tapped image for editing, then opens its popup with remove, share and open.
     */
    public static class ThumbnailClickListener implements View.OnClickListener {
        public final ImageAdapter adapter;
        public final int position;
        public final FileOptions item;

        public ThumbnailClickListener(ImageAdapter adapter, int position, FileOptions item) {
            this.adapter = adapter;
            this.position = position;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The selection is reported before the popup opens, so it happens even if the menu is
            // dismissed without a choice.
            adapter.itemListener.showImageSize(v.getId(), position);
            PopupMenu popup = new PopupMenu(adapter.context, v);
            popup.getMenuInflater().inflate(R.menu.pop_imglist, popup.getMenu());
            // The shared menu's rename entry is dropped here; only the history popup handles
            // rename.
            popup.getMenu().removeItem(R.id.rename);
            popup.setOnMenuItemClickListener(menuItem -> {
                int id = menuItem.getItemId();
                Uri uri = Uri.parse(item.location);
                Activity activity = (Activity) adapter.context;
                if (id == R.id.remove) {
                    // A new single-thread pool for each removal; shutdown lets the queued task
                    // finish and then frees the thread. The task edits the fragment's list off the
                    // UI thread and posts the list update back.
                    ExecutorService service = Executors.newFixedThreadPool(1);
                    service.execute(new RemoveItemTask((CompressFragment) adapter.itemListener, position, item.quality));
                    service.shutdown();
                } else if (id == R.id.share) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // The MIME type comes from the content resolver; a missing target app or
                        // any other exception is caught and shown as a toast.
                        intent.setType(activity.getContentResolver().getType(uri));
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        // Lets the receiving app read the content Uri.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        activity.runOnUiThread(new ShareErrorToast(adapter));
                    }
                } else if (id == R.id.open) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, activity.getContentResolver().getType(uri));
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        activity.runOnUiThread(new ShowErrorToast(adapter));
                    }
                }
                // Reports the menu click as not consumed by this listener.
                return false;
            });
            popup.show();
        }
    }
}
