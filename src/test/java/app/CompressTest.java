/*
 * Robolectric tests that drive MainActivity's compress tab from start to finish. Images are queued
 * through the gallery picker, the scan screen or a multiple-image share intent. The tests then
 * check grid cells, size fields, popup actions, and the files, toasts and database rows that
 * compressing produces. Host supplies image files, document folders and popup helpers, and several
 * tests wait with Host.waitFor until background work hides the progress bar or changes the queue.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import app.core.FileDatabase;
import app.core.FileRecord;
import app.home.actions.CompressFragment;

import com.garsano.image_compress.MainActivity;
import com.garsano.image_compress.R;
import com.garsano.image_compress.scanner.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = DeviceFdOs.class)
public class CompressTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own Host and the files
     * it creates.
     */
    final Host host = new Host();

    /**
     * Starts the main screen as the target of a multiple-image share, with the given URIs as its
     * stream list, so they are queued without any picker.
     */
    MainActivity withImages(Uri... uris) {
        return MainScreenTest.start(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(uris))));
    }

    /**
     * Idles the main looper first so that pending adapter changes are laid out; a position that is
     * not bound yields a null holder and the itemView access throws.
     */
    static View cell(CompressFragment compress, int position) {
        RecyclerView grid = compress.getView().findViewById(R.id.recyclerView);
        ShadowLooper.idleMainLooper();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The error toasts use a custom view, so their message is read from its txtsms text and not
     * from the toast's own text.
     */
    static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtsms)).getText().toString();
    }

    /**
     * Opens the fab's popup, picks the given item and returns the intent started for a result,
     * which the caller later answers through receiveResult.
     */
    static Intent pick(MainActivity activity, CompressFragment compress, int itemId) {
        compress.getView().findViewById(R.id.fab).performClick();
        Host.clickPopupItem(itemId);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void galleryPicksAreQueuedAndKeptWhenTheViewIsMadeAgain() throws Exception {
        Uri a = host.image("pics/a.jpg", 800, 600);
        Uri b = host.image("pics/b.png", 40, 40);
        // Appending 1536 * 1024 = 1572864 zero bytes makes b.png just over 1.5 MiB while its
        // pixels stay 40 x 40, so its size cell reads "1.50 mb".
        try (FileOutputStream out = new FileOutputStream(host.file("pics/b.png"), true)) {
            out.write(new byte[1536 * 1024]);
        }
        MainActivity activity = MainScreenTest.start(new Intent(Intent.ACTION_MAIN));
        CompressFragment compress = MainScreenTest.compressTab(activity);
        Intent picker = pick(activity, compress, R.id.gallery);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // Both picks come back as ClipData items, the form in which a multiple selection is
        // returned.
        ClipData clip = ClipData.newRawUri("", a);
        clip.addItem(new ClipData.Item(b));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data);
        Host.waitFor(() -> compress.progressBar.getVisibility() == View.GONE);
        assertEquals(2, compress.images.size());
        assertEquals(View.VISIBLE, compress.compressButton.getVisibility());
        // The title is the pixel size followed by two spaces, and the size cell shows the image's
        // quality value followed by " kb".
        assertEquals("800 x 600px  ", ((TextView) cell(compress, 0).findViewById(R.id.txt_filename)).getText().toString());
        assertEquals(compress.images.get(0).quality + " kb", ((TextView) cell(compress, 0).findViewById(R.id.txt_filesize)).getText().toString());
        assertEquals("1.50 mb", ((TextView) cell(compress, 1).findViewById(R.id.txt_filesize)).getText().toString());

        // Switching to tab 2 destroys the compress view, which the null getView confirms, and
        // switching back builds it again; the checks that follow prove that the queue, the button
        // state and the cell text were kept.
        activity.binding.viewPager.setCurrentItem(2, false);
        assertEquals(null, compress.getView());
        activity.binding.viewPager.setCurrentItem(0, false);
        assertEquals(View.VISIBLE, compress.compressButton.getVisibility());
        assertEquals("800 x 600px  ", ((TextView) cell(compress, 0).findViewById(R.id.txt_filename)).getText().toString());
    }

    @Test
    public void cameraResultIsQueued() throws Exception {
        Uri a = host.image("pics/a.jpg", 64, 48);
        MainActivity activity = MainScreenTest.start(new Intent(Intent.ACTION_MAIN));
        CompressFragment compress = MainScreenTest.compressTab(activity);
        Intent scan = pick(activity, compress, R.id.camera);
        // The camera entry starts ScanActivity with tab 0, and its result hands the URIs back as
        // strings under "selectedBitmap".
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(0, scan.getIntExtra("tab", -1));
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectedBitmap", new ArrayList<>(List.of(a.toString()))));
        Host.waitFor(() -> compress.images.size() == 1 && compress.progressBar.getVisibility() == View.GONE);
        // The width field is filled with the 64-pixel width of the image that was just queued.
        assertEquals("64", compress.widthEdit.getText().toString());
    }

    @Test
    public void editingWidthOrHeightKeepsTheRatio() throws Exception {
        MainActivity activity = withImages(host.image("pics/a.jpg", 80, 60), host.image("pics/b.jpg", 800, 600));
        CompressFragment compress = MainScreenTest.compressTab(activity);
        // Tapping a cell's image selects it and loads its size into the fields; width stays
        // disabled until pixel mode is checked.
        cell(compress, 1).findViewById(R.id.imageView).performClick();
        assertEquals(1, compress.selectedIndex);
        assertEquals("800", compress.widthEdit.getText().toString());
        assertEquals("600", compress.heightEdit.getText().toString());
        assertFalse(compress.widthEdit.isEnabled());

        compress.pixelCheckBox.setChecked(true);
        assertTrue(compress.widthEdit.isEnabled() && compress.heightEdit.isEnabled() && compress.ratioCheckBox.isEnabled());
        // Focus must come first: the width watcher is attached only while the field is focused, so
        // unfocused text would not rescale. For example, 400 on an 800 x 600 image gives 400 * 600
        // / 800 = 300.
        compress.widthEdit.requestFocus();
        compress.widthEdit.setText("400");
        assertEquals("300", compress.heightEdit.getText().toString());
        assertEquals(400, compress.images.get(1).width);
        assertEquals(300, compress.images.get(1).height);
        compress.heightEdit.requestFocus();
        // At 400 x 300, a height of 150 gives a width of 150 * 400 / 300 = 200, while image 0
        // keeps its width of 80.
        compress.heightEdit.setText("150");
        assertEquals("200", compress.widthEdit.getText().toString());
        assertEquals(200, compress.images.get(1).width);
        assertEquals(80, compress.images.get(0).width);

        // once the selected image is removed, its size fields edit no other image
        cell(compress, 1).findViewById(R.id.imageView).performClick();
        Host.clickPopupItem(R.id.remove);
        Host.waitFor(() -> compress.images.size() == 1);
        compress.heightEdit.setText("20");
        assertEquals(60, compress.images.get(0).height);

        // The progress of each seek bar is shown as a percent label.
        compress.compressionSeekBar.setProgress(30);
        compress.sizeSeekBar.setProgress(70);
        assertEquals("30%", compress.compressionPercent.getText().toString());
        assertEquals("70%", compress.sizePercent.getText().toString());
    }

    @Test
    public void queuedImageOptionsRemoveShareAndOpen() throws Exception {
        Uri a = host.image("pics/a.jpg", 80, 60);
        MainActivity activity = withImages(a, host.image("pics/b.jpg", 40, 30));
        CompressFragment compress = MainScreenTest.compressTab(activity);
        ShadowActivity shadow = shadowOf(activity);
        cell(compress, 0).findViewById(R.id.imageView).performClick();
        // A queued image's popup offers remove, share and open, in that order.
        assertEquals(List.of(R.id.remove, R.id.share, R.id.open), Host.popupItems());
        Host.clickPopupItem(R.id.share);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(a, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/jpeg", share.getType());

        cell(compress, 0).findViewById(R.id.imageView).performClick();
        Host.clickPopupItem(R.id.open);
        Intent open = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(a, open.getData());

        // From here Robolectric checks that a started intent resolves to an activity, and a.jpg is
        // deleted, so open and then share each end in the seerror toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        host.file("pics/a.jpg").delete();
        cell(compress, 0).findViewById(R.id.imageView).performClick();
        Host.clickPopupItem(R.id.open);
        assertEquals(activity.getString(R.string.seerror), toastText());
        // Clearing the toasts keeps the share check from passing on the toast left by open.
        ShadowToast.reset();
        cell(compress, 0).findViewById(R.id.imageView).performClick();
        Host.clickPopupItem(R.id.share);
        assertEquals(activity.getString(R.string.seerror), toastText());

        // totalSize must drop by exactly the quality value of the removed image, and the 40 x 30
        // image moves to index 0.
        long total = compress.totalSize;
        int size = compress.images.get(0).quality;
        cell(compress, 0).findViewById(R.id.imageView).performClick();
        Host.clickPopupItem(R.id.remove);
        Host.waitFor(() -> compress.images.size() == 1);
        // This also waits until the view model's saved "datalist" shrinks to one, so the removal
        // reaches the saved state as well as the adapter.
        Host.waitFor(() -> ((ArrayList<?>) compress.viewModel.savedState.get("datalist")).size() == 1);
        assertEquals(total - size, compress.totalSize);
        assertEquals("40 x 30px  ", compress.images.get(0).title);
    }

    @Test
    public void compressWithoutItemsOnlyHidesTheButton() {
        MainActivity activity = MainScreenTest.start(new Intent(Intent.ACTION_MAIN));
        CompressFragment compress = MainScreenTest.compressTab(activity);
        compress.compressButton.setVisibility(View.VISIBLE);
        compress.compressButton.performClick();
        assertEquals(View.GONE, compress.compressButton.getVisibility());
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    /**
     * Clicks compress and waits until the progress bar is hidden, which marks the end of the
     * background run.
     */
    static void compress(CompressFragment compress) throws Exception {
        compress.compressButton.performClick();
        Host.waitFor(() -> compress.progressBar.getVisibility() == View.GONE);
    }

    @Test
    public void compressAsksForAFolderThenWritesJpegAndWebp() throws Exception {
        Uri a = host.image("pics/a.jpg", 800, 600);
        ExifInterface exif = new ExifInterface(host.file("pics/a.jpg"));
        exif.setAttribute("Make", "TestMake");
        exif.saveAttributes();
        MainActivity activity = withImages(a, host.image("pics/b.png", 40, 40));
        CompressFragment compress = MainScreenTest.compressTab(activity);
        // A size of 50 halves 800 x 600 to the 400 x 300 asserted below.
        compress.sizeSeekBar.setProgress(50);
        compress.compressButton.performClick();
        assertEquals(activity.getString(R.string.seloutputfolder), ShadowToast.getTextOfLatestToast());
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());

        Uri tree = host.folder("out");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(tree.toString(), PreferenceManager.getDefaultSharedPreferences(activity).getString("outfolder", null));
        Host.waitFor(() -> compress.progressBar.getVisibility() == View.GONE);

        File[] out = host.file("out").listFiles();
        // Sorting by name puts a_ before b_. Each output name is the source name, an underscore
        // and five characters; the PNG is written as WebP.
        Arrays.sort(out);
        assertEquals(2, out.length);
        // After compressing, this process no longer holds a descriptor on the WebP output or on
        // the source PNG.
        assertFalse(heldOpen(out[1]) || heldOpen(host.file("pics/b.png")));
        assertTrue(out[0].getName().matches("a_.{5}\\.jpg"));
        assertTrue(out[1].getName().matches("b_.{5}\\.webp"));
        BitmapFactory.Options jpeg = new BitmapFactory.Options();
        jpeg.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out[0].getPath(), jpeg);
        assertEquals(400, jpeg.outWidth);
        assertEquals(300, jpeg.outHeight);
        assertEquals("image/jpeg", jpeg.outMimeType);
        // The EXIF Make tag is carried over into the JPEG output.
        assertEquals("TestMake", new ExifInterface(out[0]).getAttribute("Make"));
        BitmapFactory.decodeFile(out[1].getPath(), jpeg);
        assertEquals("image/webp", jpeg.outMimeType);

        // Rows come newest first, so the WebP written second is row 0, and the JPEG row's size
        // text starts with its new pixel size.
        List<FileRecord> rows = new FileDatabase(activity).queryFiles();
        assertEquals(2, rows.size());
        assertEquals(out[1].getName(), rows.get(0).name);
        assertTrue(rows.get(1).size.startsWith("400 x 300px\n"));
        // After compressing, the main screen switches to tab 2.
        assertEquals(2, activity.tabLayout.getSelectedTabPosition());
    }

    /** Whether this process still holds a descriptor on the file. */
    static boolean heldOpen(File file) throws Exception {
        // Each entry under /proc/self/fd is a symbolic link to the opened path, which is compared
        // here with the file's canonical path.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // A descriptor closed between listing and reading throws here, and is skipped as
                // not held.
                if (Files.readSymbolicLink(fd.toPath()).toString().equals(file.getCanonicalPath())) return true;
            } catch (java.io.IOException closedMeanwhile) {
            }
        }
        return false;
    }

    /**
     * Uses the same "outfolder" key the picker result fills, so compressing skips the folder
     * request.
     */
    static void setFolder(Activity activity, Uri tree) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("outfolder", tree.toString()).apply();
    }

    @Test
    public void compressSizesByPixelsTargetKbOrStopsWhenTooSmall() throws Exception {
        MainActivity activity = withImages(host.image("pics/a.jpg", 800, 600));
        CompressFragment compress = MainScreenTest.compressTab(activity);
        setFolder(activity, host.folder("out"));

        // A size of 0 is rejected with the invl toast, and nothing is written.
        compress.sizeSeekBar.setProgress(0);
        compress(compress);
        assertEquals(activity.getString(R.string.invl), ShadowToast.getTextOfLatestToast());
        assertEquals(0, host.file("out").listFiles().length);

        // In pixel mode the image's own width and height fields, here 120 x 90, set the output
        // size.
        compress.pixelCheckBox.setChecked(true);
        compress.images.get(0).width = 120;
        compress.images.get(0).height = 90;
        compress(compress);
        // With pixel mode off and a 30 in exSizeEdit, the next run sizes by target kilobytes.
        compress.pixelCheckBox.setChecked(false);
        compress.exSizeEdit.setText("30");
        compress(compress);

        List<FileRecord> rows = new FileDatabase(activity).queryFiles();
        // There are only two rows because the rejected first run saved nothing; the newest, sized
        // by kilobytes, is row 0.
        assertEquals(2, rows.size());
        assertTrue(rows.get(1).size.startsWith("120 x 90px\n"));
        // 30 kb * 1024 * 3 pixels at 4:3 is 350 x 262
        assertTrue(rows.get(0).size.startsWith("350 x 262px\n"));
    }

    @Test
    public void anUnusableFolderFallsBackToTheAppFolder() throws Exception {
        MainActivity activity = withImages(host.image("pics/a.jpg", 80, 60));
        CompressFragment compress = MainScreenTest.compressTab(activity);
        // The folder points at a "gone" document under Host's provider. Saving there fails, a
        // toast starting with saverr appears, the file lands in the app's external files folder,
        // and it is still recorded in the database.
        setFolder(activity, android.provider.DocumentsContract.buildTreeDocumentUri(host.documents.AUTHORITY, "gone"));
        compress(compress);
        File[] out = activity.getExternalFilesDir(null).listFiles();
        assertEquals(1, out.length);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.saverr)));
        assertEquals(1, new FileDatabase(activity).queryFiles().size());
    }
}
