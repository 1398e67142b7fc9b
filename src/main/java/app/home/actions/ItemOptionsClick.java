/*
 * Builds the popup for a history cell and runs its actions on the record and position captured
 * when the cell was bound. Remove deletes matching rows from the database table and drops the
 * entry from the HistoryFragment's records. Rename opens a dialog that RenameClickListener
 * completes, while share and open send the record's path to other apps. The anonymous listener's
 * parameter shadows the item field, so the record is always reached through ItemOptionsClick.this.
 */
package app.home.actions;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import app.core.FileRecord;

import com.garsano.image_compress.MainActivity;
import com.garsano.image_compress.R;

import java.util.Objects;

public class ItemOptionsClick implements View.OnClickListener {

    public final FileGridAdapter adapter;
    public final FileRecord item;
    public final int position;

    public ItemOptionsClick(FileGridAdapter adapter,
            FileRecord item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(adapter.context, v);
        popup.getMenuInflater().inflate(R.menu.pop_imglist, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Here item is the MenuItem, not the FileRecord field.
                int id = item.getItemId();

                if (id == R.id.remove) {
                    SQLiteOpenHelper database = adapter.database;
                    ItemOptionsClick opt = ItemOptionsClick.this;
                    try {
                        // Deletes every row whose filename equals this record's name; a failure is
                        // only logged and the list entry is still removed.
                        database.getWritableDatabase().delete("tblfilesce", "filename=?",
                                new String[]{opt.item.name});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The adapter's selection listener must be a HistoryFragment, or this cast
                    // throws.
                    HistoryFragment listFragment =
                            (HistoryFragment) opt.adapter.itemSelectionListener;
                    // Skips the list change when the stored position is past the end, for example
                    // after earlier removals shrank the list before this cell was bound again.
                    if (opt.position < listFragment.records.size()) {
                        listFragment.records.remove(opt.position);
                        listFragment.adapter.setItems(listFragment.records);
                    }

                } else if (id == R.id.rename) {
                    ItemOptionsClick opt = ItemOptionsClick.this;
                    FileGridAdapter adp = opt.adapter;
                    FileRecord record = opt.item;
                    String name = record.name;
                    // A record without a name cannot be renamed; a short toast with the openerr
                    // string is shown instead.
                    if (name == null) {
                        Context context = adp.context;
                        Toast.makeText(context, context.getString(R.string.openerr),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        AlertDialog.Builder builder =
                                new AlertDialog.Builder(adp.context, R.style.AlertDialogTheme);
                        builder.setTitle(adp.context.getString(R.string.renfile));
                        EditText input = new EditText(adp.context);
                        // The field starts with the current name, which is also passed to
                        // RenameClickListener together with the position.
                        input.setText(name);
                        input.setInputType(InputType.TYPE_CLASS_TEXT);
                        builder.setView(input);
                        builder.setPositiveButton("OK",
                                new RenameClickListener(adp, input, record, opt.position, name));
                        builder.setNegativeButton("Cancel", CancelClickListener.INSTANCE);
                        builder.create().show();
                    }

                } else if (id == R.id.share) {
                    // The record's path is parsed as a Uri and its MIME type is taken from the
                    // content resolver.
                    Uri uri = Uri.parse(ItemOptionsClick.this.item.path);
                    final FileGridAdapter adp = adapter;
                    Objects.requireNonNull(adp);
                    try {
                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        String type = adapter.context.getContentResolver().getType(uri);
                        intent.setType(type);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        adapter.context.startActivity(intent);
                    } catch (Exception e) {
                        // Error toasts are posted through MainActivity, so the adapter's context
                        // must be one, or this cast throws inside the catch.
                        MainActivity act = (MainActivity)adapter.context;
                        act.runOnUiThread(new HistoryShareErrorToast(adp));
                    }
                } else if (id == R.id.open) {
                    Uri uri = Uri.parse(ItemOptionsClick.this.item.path);
                    final FileGridAdapter adp = adapter;
                    Objects.requireNonNull(adp);
                    try {
                        Intent viewIntent = new Intent(android.content.Intent.ACTION_VIEW);
                        String type = adapter.context.getContentResolver().getType(uri);
                        viewIntent.setDataAndType(uri, type);
                        viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        adapter.context.startActivity(viewIntent);
                    } catch (Exception e) {
                        // Same requirement as for share: the context must be a MainActivity for
                        // the error toast to be posted.
                        MainActivity act = (MainActivity)adapter.context;
                        act.runOnUiThread(new HistoryOpenErrorToast(adp));
                    }
                }
                // Reports the menu click as not consumed by this listener.
                return false;
            }
        });
        popup.show();
    }
}
