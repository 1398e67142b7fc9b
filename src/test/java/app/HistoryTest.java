/*
 * Robolectric tests of the history tab. Each test writes image files under the host's out folder
 * and inserts matching rows into the tblfilesce table. It then switches the view pager to the
 * history page and checks the cells, the database and the files after popup actions. row, show,
 * cell and choose are the shared steps, and cell forces a measure and layout of the grid so that
 * view holders exist before they are looked up. Dialogs and toasts are read through Robolectric
 * shadows.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.core.FileDatabase;
import app.home.actions.HistoryFragment;
import app.home.actions.TouchCallback;

import com.garsano.image_compress.MainActivity;
import com.garsano.image_compress.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * A new Host is created for each test, so each test gets its own document storage; setUp's
     * tree points at that storage's out folder.
     */
    final Host host = new Host();
    MainActivity activity;
    Uri tree;

    @Before
    public void setUp() {
        activity = MainScreenTest.start(new Intent(Intent.ACTION_MAIN));
        tree = host.folder("out");
    }

    /**
     * Writes a 30x20 red and blue image and inserts a row for it with a fixed size text and date.
     * With thumbnail true, the row also carries a 10x10 green PNG, which the cell shows instead of
     * the file. The method returns the tree-based document URI stored in filepath.
     */
    Uri row(String name, boolean thumbnail) throws Exception {
        host.image("out/" + name, 30, 20);
        Uri uri = DocumentsContract.buildDocumentUriUsingTree(tree, "out/" + name);
        ContentValues values = new ContentValues();
        values.put("filename", name);
        values.put("filepath", uri.toString());
        values.put("filesize", "30 x 20px\n1 kb");
        values.put("modifydate", "Dec 16, 2026");
        if (thumbnail) {
            Bitmap green = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            green.eraseColor(Color.GREEN);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            green.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            values.put("thumbnail", bytes.toByteArray());
        }
        android.database.sqlite.SQLiteDatabase db = new FileDatabase(activity).getWritableDatabase();
        db.insert("tblfilesce", null, values);
        db.close();
        return uri;
    }

    HistoryFragment show() {
        // Selecting page 0 first makes the move to page 2 a real change even when the pager is
        // already there. The looper run lets the fragment show, and reload its rows, before it is
        // looked up.
        activity.binding.viewPager.setCurrentItem(0, false);
        activity.binding.viewPager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        for (Object fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof HistoryFragment) return (HistoryFragment) fragment;
        throw new AssertionError("no history tab");
    }

    /**
     * Lays the grid out at a fixed 1000x3000 so the adapter position has a bound view holder.
     * Without the layout, findViewHolderForAdapterPosition could return null and the itemView
     * access would fail.
     */
    static View cell(HistoryFragment history, int position) {
        ShadowLooper.idleMainLooper();
        RecyclerView grid = (RecyclerView) history.getView();
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 3000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    /**
     * Samples at three quarters of the width and halfway down. For a file image this lands in the
     * right half, which Host.image paints blue; for the 10x10 thumbnail it reads pixel (7,5).
     */
    static int centre(View cell) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() * 3 / 4, bitmap.getHeight() / 2);
    }

    /**
     * Tapping the cell's image opens its popup menu; the item with the given id is then clicked.
     */
    void choose(HistoryFragment history, int position, int itemId) {
        cell(history, position).findViewById(R.id.imageView).performClick();
        Host.clickPopupItem(itemId);
    }

    @Test
    public void listsRowsNewestFirstWithThumbnailsAndReloadsWhenShown() throws Exception {
        // Rows are inserted oldest to newest, and gone.jpg's file is then deleted, so the grid
        // should read gone, new, old.
        row("old.jpg", true);
        row("new.jpg", false);
        row("gone.jpg", false);
        host.file("out/gone.jpg").delete();
        HistoryFragment history = show();
        // The row whose file was deleted is still listed.
        assertEquals(3, history.records.size());
        assertEquals("gone.jpg", text(cell(history, 0), R.id.txt_filename));
        assertEquals("30 x 20px\n1 kb", text(cell(history, 0), R.id.txt_filesize));
        // A row with neither a file nor a thumbnail shows this grey placeholder.
        assertEquals(Color.rgb(189, 189, 189), centre(cell(history, 0)));
        // new.jpg has no thumbnail, so its picture comes from the file. The sample falls in the
        // blue half, and the loose bounds allow for JPEG error.
        int fromFile = centre(cell(history, 1));
        assertTrue(Color.blue(fromFile) > 180 && Color.red(fromFile) < 80);
        // old.jpg has a thumbnail, and it is shown in place of its file.
        assertEquals(Color.GREEN, centre(cell(history, 2)));

        row("newest.jpg", true);
        // Calling show again moves off the tab and back, and the tab must then pick up the row
        // inserted after the first load.
        history = show();
        assertEquals("newest.jpg", text(cell(history, 0), R.id.txt_filename));

        // a raised database version drops the tables and makes them again
        FileDatabase db = new FileDatabase(activity);
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertEquals(0, db.queryFiles().size());
    }

    @Test
    public void removeDeletesTheRowAndTheCell() throws Exception {
        row("a.jpg", true);
        row("b.jpg", true);
        HistoryFragment history = show();
        // Newest first puts b.jpg at position 0. Removing it leaves a.jpg as the only cell and one
        // row in the database.
        choose(history, 0, R.id.remove);
        assertEquals(1, history.adapter.getItemCount());
        assertEquals("a.jpg", text(cell(history, 0), R.id.txt_filename));
        assertEquals(1, new FileDatabase(activity).queryFiles().size());
    }

    /** Opens the first cell's rename dialog; gives its name field. */
    EditText openRename(HistoryFragment history) {
        choose(history, 0, R.id.rename);
        // The dialog's name field is the first EditText found in its window.
        return Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
    }

    /**
     * Types the name and presses the positive button. The looper run lets the rename finish before
     * the test checks the results.
     */
    void rename(HistoryFragment history, String name) {
        openRename(history).setText(name);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void renameRenamesTheFileTheRowAndTheCell() throws Exception {
        row("a.jpg", true);
        row("b.jpg", true);
        HistoryFragment history = show();
        // The field starts with the current name of the first cell, b.jpg.
        assertEquals("b.jpg", openRename(history).getText().toString());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and changes nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        // A blank name shows no toast at all, neither success nor failure.
        rename(history, "  ");
        assertEquals(null, ShadowToast.getLatestToast());
        // Surrounding spaces are trimmed, so the file becomes out/c.jpg. The row keeps a
        // tree-based document URI with the new document id.
        rename(history, " c.jpg ");
        assertTrue(host.file("out/c.jpg").exists());
        assertFalse(host.file("out/b.jpg").exists());
        assertEquals("c.jpg", text(cell(history, 0), R.id.txt_filename));
        assertEquals(activity.getString(R.string.updatesucc), CompressTest.toastText());
        assertEquals("c.jpg", new FileDatabase(activity).queryFiles().get(0).name);
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(tree, "out/c.jpg").toString(),
                new FileDatabase(activity).queryFiles().get(0).path);

        // a.jpg already exists in the folder, so the rename fails with the updatefail toast and
        // c.jpg stays.
        rename(history, "a.jpg");
        assertEquals(activity.getString(R.string.updatefail), CompressTest.toastText());
        assertTrue(host.file("out/c.jpg").exists());
    }

    @Test
    public void shareAndOpenStartIntentsOrShowTheError() throws Exception {
        Uri uri = row("a.jpg", true);
        HistoryFragment history = show();
        // Share and open both pass the row's document URI with the type image/jpeg.
        choose(history, 0, R.id.share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/jpeg", share.getType());
        choose(history, 0, R.id.open);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(uri, open.getData());
        assertEquals("image/jpeg", open.getType());

        // From here on, a started intent must resolve to an activity. With that check on and the
        // file deleted, both open and share end in the seerror toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        host.file("out/a.jpg").delete();
        choose(history, 0, R.id.open);
        assertEquals(activity.getString(R.string.seerror), CompressTest.toastText());
        // Clears the first toast so the next check sees only the toast from share.
        ShadowToast.reset();
        choose(history, 0, R.id.share);
        assertEquals(activity.getString(R.string.seerror), CompressTest.toastText());
    }

    @Test
    public void cellsAreDraggedToAnotherPlaceAndActOnTheirOwnFileAfterRelease() throws Exception {
        row("a.jpg", true);
        row("b.jpg", true);
        row("c.jpg", true);
        HistoryFragment history = show();
        RecyclerView grid = (RecyclerView) history.getView();
        // ItemTouchHelper adds itself to the grid as an item decoration, so finding it at index 0
        // shows it is attached.
        assertTrue(grid.getItemDecorationAt(0) instanceof ItemTouchHelper);
        // Lays the grid out so that position 0 has a view holder.
        cell(history, 0);
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(0);
        // A separate callback on the same adapter is driven by hand, because no real drag gesture
        // runs.
        TouchCallback callback = new TouchCallback(history.adapter);
        // Drags are allowed in all four directions, and swipe flags are 0, so there is no swipe.
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0), callback.getMovementFlags(grid, first));
        // The starting order is c, b, a. Moving c from position 0 to 2 gives b, a, c.
        assertTrue(callback.onMove(grid, first, grid.findViewHolderForAdapterPosition(2)));
        assertEquals("b.jpg", history.records.get(0).name);
        assertEquals("a.jpg", history.records.get(1).name);
        assertEquals("c.jpg", history.records.get(2).name);

        // clearView must reset an offset that a drag left on the view.
        first.itemView.setTranslationX(40);
        callback.clearView(grid, first);
        assertEquals(0, first.itemView.getTranslationX(), 0);

        // Position 0 now holds b.jpg, so remove must delete b's row, not the row of c.jpg, which
        // sat there before the move.
        choose(history, 0, R.id.remove);
        assertEquals("a.jpg", text(cell(history, 0), R.id.txt_filename));
        assertEquals("c.jpg", text(cell(history, 1), R.id.txt_filename));
        for (app.core.FileRecord record : new FileDatabase(activity).queryFiles())
            assertFalse("b.jpg".equals(record.name));
    }
}
