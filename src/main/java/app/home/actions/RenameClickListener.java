/*
 * Confirm handler of a FileGridAdapter rename dialog. It renames the document through the content
 * resolver, then updates the adapter's list, its database and the visible row, and reports the
 * outcome with a white-text custom toast. Success needs a non-null Uri back from the rename; a
 * null Uri or any exception shows the failure message instead. The adapter's context must be an
 * AppCompatActivity, since the toast layout is inflated through it.
 */
package app.home.actions;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.core.FileRecord;

import com.garsano.image_compress.R;

import java.util.Objects;

public final class RenameClickListener implements DialogInterface.OnClickListener {

    public final FileGridAdapter adapter;
    public final EditText input;
    public final FileRecord item;
    public final int position;
    public final String oldName;

    public RenameClickListener(FileGridAdapter adapter, EditText input, FileRecord item, int position, String oldName) {
        this.adapter = adapter;
        this.input = input;
        this.item = item;
        this.position = position;
        this.oldName = oldName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Objects.requireNonNull(adapter);
        // The raw text stays in adapter.query even when it is blank or the rename fails; only its
        // trimmed form is used as the new name.
        adapter.query = input.getText().toString();
        // Empty or whitespace-only input, such as three spaces, skips the rename and shows no
        // toast.
        if (!adapter.query.trim().equals("")) {
            try {
                // renameDocument returns the document's new Uri, which can differ from the old
                // path, so later steps store this Uri rather than item.path.
                Uri uri = DocumentsContract.renameDocument(adapter.context.getContentResolver(), Uri.parse(item.path), adapter.query.trim());
                if (uri != null) {
                    // The new record keeps the old date and size and takes the trimmed name and
                    // the new Uri string.
                    FileRecord i = new FileRecord(item.date, adapter.query.trim(), uri.toString(), item.size);
                    adapter.items.set(position, i);
                    // Updated after the in-memory list, with the same trimmed name and Uri string
                    // as the new record.
                    adapter.database.renameFile(oldName, adapter.query.trim(), uri.toString());
                    // refresh the renamed row
                    adapter.notifyItemRangeChanged(position, 1);
                    Context context = adapter.context;
                    String scq = context.getString(R.string.updatesucc);
                    View layout = ((AppCompatActivity) context).getLayoutInflater().inflate(R.layout.toast_layout, null);
                    TextView t2 = layout.findViewById(R.id.txtsms);
                    t2.setText(scq);
                    t2.setTextColor(Color.WHITE);
                    int padding = 5;
                    // Bottom padding is 1 rather than 5, so the toast layout is padded 5, 5, 5, 1.
                    layout.setPadding(padding, padding, padding, 1);
                    Toast toast = new Toast(context);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                } else {
                    Context context = adapter.context;
                    String scq = context.getString(R.string.updatefail);
                    View layout = ((AppCompatActivity) context).getLayoutInflater().inflate(R.layout.toast_layout, null);
                    TextView t2 = layout.findViewById(R.id.txtsms);
                    t2.setText(scq);
                    t2.setTextColor(Color.WHITE);
                    int padding = 5;
                    layout.setPadding(padding, padding, padding, 1);
                    Toast toast = new Toast(context);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                }
            } catch (Exception e1) {
                Context context = adapter.context;
                String scq = context.getString(R.string.updatefail);
                View layout = ((AppCompatActivity) context).getLayoutInflater().inflate(R.layout.toast_layout, null);
                TextView t2 = layout.findViewById(R.id.txtsms);
                t2.setText(scq);
                t2.setTextColor(Color.WHITE);
                int padding = 5;
                layout.setPadding(padding, padding, padding, 1);
                Toast toast = new Toast(context);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();
                e1.printStackTrace();
            }
        }
    }
}
