/*
 * Robolectric tests of the scan flow after capture: the selected-images screen, the result
 * screen's filters and rotation, contour sorting, saving, and page zoom. selected builds a scanner
 * activity through ScanTest and opens the selected-images fragment with the given URIs; result
 * then presses done there to reach ScanResultFragment. The image work runs on worker threads, so
 * the tests poll with Host.waitFor on processedBitmap, the progress bar or the done button's text.
 * Every image comes from Host.image, left half red and right half blue, which fixes the expected
 * colours.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import app.camera.CameraFragment;
import app.camera.ContourSorter;
import app.camera.ScanResultFragment;
import app.camera.SelectedImagesFragment;
import app.core.FileDatabase;

import com.garsano.image_compress.R;
import com.garsano.image_compress.scanner.ExtendedViewPager;
import com.garsano.image_compress.scanner.ScanActivity;
import com.garsano.image_compress.scanner.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanResultTest {
    final Host host = new Host();
    ScanActivity activity;

    /** The selected-images screen over the images, as the camera and the picker open it. */
    SelectedImagesFragment selected(Uri... uris) {
        // The looper run lets the scanner's fragments attach before ScanTest.camera looks them up.
        activity = ScanTest.scanner(1, true, false, false);
        ShadowLooper.idleMainLooper();
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris) paths.add(uri.toString());
        // The screen receives the URIs as strings, in the order given.
        CameraFragment.openResultScreen(ScanTest.camera(activity), paths);
        ShadowLooper.idleMainLooper();
        return (SelectedImagesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    ScanResultFragment result(Uri... uris) {
        // Pressing done on the selected-images screen replaces it in R.id.content with the result
        // screen.
        selected(uris).getView().findViewById(R.id.btdone).performClick();
        ShadowLooper.idleMainLooper();
        return (ScanResultFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    static Bitmap apply(ScanResultFragment result, int itemId) throws Exception {
        // The old bitmap is kept so the wait can tell, by object identity, when the worker has
        // produced a new one.
        Bitmap before = result.processedBitmap;
        result.cmode.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's listener directly with the item, as a tap on that item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        // the worker sets processedBitmap before it posts the view update
        Host.waitFor(() -> result.processedBitmap != before && result.progressBar.getVisibility() == View.GONE);
        return result.processedBitmap;
    }

    /**
     * Each channel may differ by up to 11, which allows for JPEG error and rounding.
     */
    static void near(int r, int g, int b, int pixel) {
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - r) < 12
                && Math.abs(Color.green(pixel) - g) < 12 && Math.abs(Color.blue(pixel) - b) < 12);
    }

    @Test
    public void selectedImagesAreShownAndHandedToTheResultScreen() throws Exception {
        Uri a = host.image("pics/a.jpg", 40, 30);
        Uri b = host.image("pics/b.jpg", 40, 30);
        SelectedImagesFragment selected = selected(a, b);
        ExtendedViewPager pager = selected.getView().findViewById(R.id.imgpager);
        assertEquals(2, pager.getAdapter().getCount());
        selected.getView().findViewById(R.id.btdone).performClick();
        ShadowLooper.idleMainLooper();
        ScanResultFragment result = (ScanResultFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // The result screen gets the URI strings in the order given, together with a tab of 1.
        assertEquals(List.of(a.toString(), b.toString()), result.getArguments().getStringArrayList("scannedResult"));
        assertEquals(1, result.getArguments().getInt("tab"));
        Host.waitFor(() -> result.viewPager.getVisibility() == View.VISIBLE);
    }

    @Test
    public void oneImageIsFittedErodedFilteredAndRotated() throws Exception {
        // A 2400x1800 input is scaled to 1600x1200, keeping its 4:3 shape, so the red-blue
        // boundary moves to x=800.
        ScanResultFragment result = result(host.image("pics/a.jpg", 2400, 1800));
        assertEquals(1600, result.originalBitmap.getWidth());
        assertEquals(1200, result.originalBitmap.getHeight());
        Host.waitFor(() -> result.processedBitmap != null);
        ShadowLooper.idleMainLooper();
        // magic: channels scaled by 1.5, then each pixel takes the least of itself and its left,
        // upper and upper-left neighbours, so the boundary column gets darker
        for (int x = 798; x <= 802; x++) {
            // Worked example at x=800: the left pixel is red and this one is blue, so both
            // minimums are 0 and the result is expected near black. At x=799 and x=801, both
            // pixels are the same colour, so the result stays pure red or pure blue after the cap
            // at 255.
            int left = result.originalBitmap.getPixel(x - 1, 600);
            int self = result.originalBitmap.getPixel(x, 600);
            near(Math.min(255, Math.min(Color.red(left), Color.red(self)) * 3 / 2), 0,
                    Math.min(255, Math.min(Color.blue(left), Color.blue(self)) * 3 / 2),
                    result.processedBitmap.getPixel(x, 600));
        }

        // x=400 is inside the red half, so each filter is checked on pure red: grayscale gives 76
        // on every channel, invert gives cyan and retro gives 127,85,64.
        near(76, 76, 76, apply(result, R.id.grayscale).getPixel(400, 600));
        near(0, 255, 255, apply(result, R.id.invert).getPixel(400, 600));
        near(127, 85, 64, apply(result, R.id.retro).getPixel(400, 600));
        Bitmap bnw = apply(result, R.id.bnw);
        // Black and white turns the red pixel white and keeps the 1600 width, and the progress bar
        // is hidden once the filter is done.
        assertEquals(Color.WHITE, bnw.getPixel(400, 600));
        assertEquals(1600, bnw.getWidth());
        assertEquals(View.GONE, result.progressBar.getVisibility());
        // Applying magic again yields a new bitmap object, not the black-and-white one.
        assertNotSame(bnw, apply(result, R.id.magic));

        // Rotation swaps the sides, turning 1600x1200 into 1200x1600.
        result.rotate.performClick();
        Host.waitFor(() -> result.processedBitmap.getWidth() == 1200);
        assertEquals(1600, result.processedBitmap.getHeight());
    }

    @Test
    public void contoursSortLargestFirstEvenWhenTheirAreasDifferByLessThanOne() {
        // read first: the sorter loads OpenCV
        Comparator<g.a.a.c_2> byArea = ContourSorter.contourComparator;
        // The 5 by 2 rectangle encloses an area of 10, and the right triangle with legs 7 and 3
        // encloses 10.5.
        g.a.a.c_2 ten = new g.a.a.c_2(new MatOfPoint(new Point(0, 0), new Point(5, 0), new Point(5, 2), new Point(0, 2)));
        g.a.a.c_2 tenAndAHalf = new g.a.a.c_2(new MatOfPoint(new Point(0, 0), new Point(7, 0), new Point(0, 3)));
        List<g.a.a.c_2> contours = new ArrayList<>(List.of(ten, tenAndAHalf));
        contours.sort(byArea);
        // The larger area comes first even though the two areas differ by only 0.5.
        assertEquals(List.of(tenAndAHalf, ten), contours);
    }

    @Test
    public void doneSavesRecordsAndThenShares() throws Exception {
        // The output folder is set in the shared preferences before the scan, so done writes the
        // file there.
        Uri tree = host.folder("out");
        PreferenceManager.getDefaultSharedPreferences(host.documents.getContext()).edit()
                .putString("outfolder", tree.toString()).apply();
        ScanResultFragment result = result(host.image("pics/a.jpg", 80, 60));
        Host.waitFor(() -> result.processedBitmap != null);
        result.doneButton.performClick();
        // Once saving finishes, the done button's text changes to share, and that text is the
        // signal the test waits on.
        Host.waitFor(() -> activity.getString(R.string.share).equals(result.doneButton.getText().toString()));
        File[] out = host.file("out").listFiles();
        assertEquals(1, out.length);
        // One file is written, named from the source name a, an underscore and five characters,
        // with the JPEG extension kept. That name is also recorded in the database.
        assertTrue(out[0].getName().matches("a_.{5}\\.jpg"));
        assertEquals(1, activity.scannedUris.size());
        assertEquals(out[0].getName(), new FileDatabase(activity).queryFiles().get(0).name);
        // After saving, the pager is shown and the drawing view is hidden.
        assertEquals(View.VISIBLE, result.viewPager.getVisibility());
        assertEquals(View.GONE, result.drawingView.getVisibility());
        assertEquals(1, result.pagerAdapter.getCount());

        // A second press shares the scans through a chooser wrapping SEND_MULTIPLE with the saved
        // URIs.
        result.doneButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(activity.scannedUris, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withoutAFolderTheScanIsSavedInTheAppFolder() throws Exception {
        // With no outfolder preference, the file goes to the app's external files folder, and a
        // PNG source is saved with a .webp name.
        ScanResultFragment result = result(host.image("pics/a.png", 80, 60));
        Host.waitFor(() -> result.processedBitmap != null);
        result.doneButton.performClick();
        Host.waitFor(() -> activity.getString(R.string.share).equals(result.doneButton.getText().toString()));
        assertEquals(1, activity.scannedUris.size());
        File[] out = activity.getExternalFilesDir(null).listFiles();
        assertEquals(1, out.length);
        assertTrue(out[0].getName().matches("a_.{5}\\.webp"));
    }

    /**
     * Builds a touch event with one pointer per x value, all at y=500, with pointer ids counting
     * up from 0.
     */
    static MotionEvent event(int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 500;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void severalImagesAreKeptRecordedAndPagesZoomAndPan() throws Exception {
        // With two images, both source URIs are kept as they are and two rows are recorded.
        // Nothing is written to out.
        ScanResultFragment result = result(host.image("pics/a.jpg", 400, 300), host.image("pics/b.jpg", 400, 300));
        Host.waitFor(() -> result.viewPager.getVisibility() == View.VISIBLE);
        assertEquals(List.of(Host.document("pics/a.jpg"), Host.document("pics/b.jpg")), activity.scannedUris);
        assertEquals(2, new FileDatabase(activity).queryFiles().size());
        assertEquals(2, result.pagerAdapter.getCount());
        assertEquals(0, host.file("out").exists() ? host.file("out").list().length : 0);

        ExtendedViewPager pager = result.viewPager;
        // A fixed 1000x1000 layout gives the page a size to zoom within.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1000, 1000);
        TouchImageView page = (TouchImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        // At the starting zoom, the page cannot scroll sideways.
        assertFalse(page.canScrollHorizontally(1));
        // A two-finger pinch: the fingers start 200 px apart at 400 and 600 and end 1600 px apart
        // at -300 and 1300, which must leave a zoom above 2.
        page.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 400));
        page.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 600));
        page.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 200, 800));
        page.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 1000));
        page.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, -300, 1300));
        page.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -300, 1300));
        page.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100));
        assertTrue(page.getCurrentZoom() > 2);
        assertTrue(page.canScrollHorizontally(1) && page.canScrollHorizontally(-1));
        // The pager sees that the zoomed page can scroll, so it leaves a horizontal drag to the
        // page instead of turning to the next one.
        assertTrue(pager.canScroll(page, false, 10, 500, 500));

        page.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100));
        // A new touch on the page does not shift the container, so its left padding stays 0.
        assertEquals(0, result.viewPagerContainer.getPaddingLeft());
        // Dragging 4900 px to the right pans to the page's left edge: after that it can no longer
        // scroll left but can still scroll right.
        page.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 5000));
        assertFalse(page.canScrollHorizontally(-1));
        assertTrue(page.canScrollHorizontally(1));
    }
}
