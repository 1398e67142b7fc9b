/*
 * Robolectric tests of the scanner screen: the crop screen's menu starting ScanActivity, the
 * camera fragment's controls and shots, the camera permission, the document picker used when there
 * is no camera or no "cam" request, and where finished photos or picks go. The static helpers
 * start, scanner, camera, icon and shoot are shared by every test. Tab 0 hands its results back to
 * the caller as a "selectedBitmap" list and finishes. Tab 1 shows them in a SelectedImagesFragment
 * instead.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import app.camera.CameraFragment;
import app.camera.SelectedImagesFragment;
import app.home.actions.CropFragment;

import com.garsano.image_compress.MainActivity;
import com.garsano.image_compress.R;
import com.garsano.image_compress.SettingActivity;
import com.garsano.image_compress.scanner.ScanActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Test
    public void scanTabStartsTheScannerOpensSettingsAndShowsAdsOnceStarted() throws Exception {
        MainActivity activity = MainScreenTest.start(new Intent(Intent.ACTION_MAIN));
        // Takes the last CropFragment among the fragments; if there is none, crop stays null and
        // the click below throws, failing the test.
        CropFragment crop = null;
        for (Object fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof CropFragment) crop = (CropFragment) fragment;
        crop.fab.performClick();
        Host.clickPopupItem(R.id.camera);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(1, camera.getIntExtra("tab", 0));
        // The default here is false, so true proves the camera item set the extra; the gallery
        // check below uses default true for the same reason.
        assertTrue(camera.getBooleanExtra("cam", false));
        crop.fab.performClick();
        Host.clickPopupItem(R.id.gallery);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, gallery.getIntExtra("tab", 0));
        assertEquals(false, gallery.getBooleanExtra("cam", true));
        // The folder button goes to SettingActivity rather than the scanner.
        crop.getView().findViewById(R.id.bt_select_folder).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // MainActivity.initialized is static; once it turns true it is cleared so that a freshly
        // inflated view shows the branch without ads.
        Host.waitFor(() -> MainActivity.initialized);
        MainActivity.initialized = false;
        // onCreateView is called directly with no container or saved state, giving a new view tree
        // for each flag value.
        AdView hidden = crop.onCreateView(LayoutInflater.from(activity), null, null).findViewById(R.id.adView);
        assertEquals(View.GONE, hidden.getVisibility());
        // A null lastRequest means no ad load was asked for while the flag was false.
        assertEquals(null, hidden.lastRequest);
        MainActivity.initialized = true;
        AdView shown = crop.onCreateView(LayoutInflater.from(activity), null, null).findViewById(R.id.adView);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertNotNull(shown.lastRequest);
    }

    static ScanActivity scanner(int tab, boolean cam, boolean hasCamera, boolean permitted) {
        return start(tab, cam, hasCamera, permitted).get();
    }

    /**
     * The camera feature and the permission are set before setup() runs the activity through
     * create, start and resume, so the activity sees them from its first calls; idling the main
     * looper then runs the work those calls posted.
     */
    static ActivityController<ScanActivity> start(int tab, boolean cam, boolean hasCamera, boolean permitted) {
        Host.resetFileProvider();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, hasCamera);
        // The permission is only ever granted here, so passing false just leaves it as it was.
        if (permitted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class)
                .putExtra("tab", tab).putExtra("cam", cam);
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Casts whatever fragment sits in R.id.content, so this throws once that slot holds another
     * fragment, such as SelectedImagesFragment after done on tab 1.
     */
    static CameraFragment camera(ScanActivity activity) {
        return (CameraFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    static int icon(ImageButton button) {
        // The centre-ish pixel (24, 24) of the button's bitmap tells which tinted icon is showing;
        // the drawable must be a BitmapDrawable at least 25 pixels square.
        return ((BitmapDrawable) button.getDrawable()).getBitmap().getPixel(24, 24);
    }

    /**
     * count is the running total expected in countText, not the number of new shots: after one
     * photo, shoot(camera, 2) waits for "2".
     */
    static void shoot(CameraFragment camera, int count) throws Exception {
        camera.captureButton.performClick();
        Host.waitFor(() -> String.valueOf(count).equals(camera.countText.getText().toString()));
    }

    @Test
    public void photosAreTakenWithFlashQualityZoomAndFocus() throws Exception {
        // Tab 0 with a camera and the permission shows the camera fragment even without "cam".
        CameraFragment camera = camera(scanner(0, false, true, true));
        assertNotNull(camera.camera);
        // Grey means flash off; one click gives flashMode 1 and a yellow icon.
        assertEquals(Color.rgb(120, 120, 120), icon(camera.flashButton));
        camera.flashButton.performClick();
        assertEquals(1, camera.flashMode);
        assertEquals(Color.rgb(255, 213, 0), icon(camera.flashButton));
        // Capture mode toggles between 1 (grey icon) and 0 (green icon).
        camera.captureModeButton.performClick();
        assertEquals(1, camera.captureMode);
        assertEquals(Color.rgb(120, 120, 120), icon(camera.captureModeButton));
        camera.captureModeButton.performClick();
        assertEquals(0, camera.captureMode);
        assertEquals(Color.rgb(0, 200, 83), icon(camera.captureModeButton));

        camera.zoomBar.setProgress(40);
        // Progress 40 reaches the control as a linear zoom of 0.4.
        assertEquals(0.4f, camera.camera.linearZoom, 0.001f);

        long now = SystemClock.uptimeMillis();
        float x = camera.previewView.getWidth() / 4f;
        // A touch a quarter of the way across the preview at y 0; the preview's point maker scales
        // by 1/width, so x = w/4 becomes 0.25.
        camera.previewView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 0, 0));
        assertEquals(0.25f, camera.camera.focusAction.point.x, 0.001f);
        // 5000 ms is the focus request builder's default auto-cancel time.
        assertEquals(5000, camera.camera.focusAction.autoCancelMillis);

        shoot(camera, 1);
        assertEquals(View.VISIBLE, camera.doneButton.getVisibility());
        assertNotNull(camera.thumbnailView.getDrawable());
        File[] photos = camera.activity.getExternalFilesDir(null).listFiles();
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().endsWith(".jpg"));
        // The shot's frame is 640 pixels wide, as the photo use case writes it.
        assertEquals(640, android.graphics.BitmapFactory.decodeFile(photos[0].getPath()).getWidth());
        shoot(camera, 2);
        assertEquals(2, camera.selectedUris.size());
    }

    @Test
    public void cameraPermissionIsAskedForAndWithoutCameraThePickerOpens() throws Exception {
        ActivityController<ScanActivity> controller = start(1, true, true, false);
        ScanActivity activity = controller.get();
        // With "cam" set on tab 1 and no permission, the camera permission is requested.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        camera(activity).captureButton.performClick();
        // Capturing while the permission is missing shows the campermissindisable toast instead of
        // a shot.
        assertEquals(activity.getString(R.string.campermissindisable), ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Pausing and resuming after the grant lets the fragment pick up the permission, after
        // which a shot lands in the files dir.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        shoot(camera(activity), 1);
        assertEquals(1, activity.getExternalFilesDir(null).listFiles().length);

        ScanActivity noCamera = scanner(0, false, false, true);
        // Without a camera, even tab 0 opens the document picker for a result.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(noCamera).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void doneReturnsThePhotosOrOpensTheSelectedImages() throws Exception {
        ScanActivity forCompress = scanner(0, false, true, true);
        shoot(camera(forCompress), 1);
        camera(forCompress).doneButton.performClick();
        assertTrue(forCompress.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(forCompress).getResultCode());
        ArrayList<String> returned = shadowOf(forCompress).getResultIntent().getStringArrayListExtra("selectedBitmap");
        // Tab 0 finishes with RESULT_OK and returns exactly the fragment's selectedUris.
        assertEquals(camera(forCompress).selectedUris, returned);

        ScanActivity forScan = scanner(1, true, true, true);
        shoot(camera(forScan), 1);
        camera(forScan).doneButton.performClick();
        // On tab 1 done swaps in SelectedImagesFragment; idling runs that transaction before it is
        // looked up.
        ShadowLooper.idleMainLooper();
        SelectedImagesFragment selected = (SelectedImagesFragment) forScan.getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals(1, selected.selectedUris.size());
    }

    @Test
    public void picksAreCopiedOrKeptAndHandedOn() throws Exception {
        Host host = new Host();
        Uri a = host.image("pics/a.jpg", 40, 30);
        Uri b = host.image("pics/b.jpg", 40, 30);
        // Tab 1 without "cam" goes straight to the picker, so no permission is requested even
        // though it is missing.
        ScanActivity forScan = scanner(1, false, true, false);
        assertEquals(null, shadowOf(forScan).getLastRequestedPermission());
        Intent picker = shadowOf(forScan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // Two clip items stand for a multiple selection; the picker result carries them as
        // ClipData, not as setData.
        ClipData clip = ClipData.newRawUri("", a);
        clip.addItem(new ClipData.Item(b));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(forScan).receiveResult(picker, Activity.RESULT_OK, data);
        ShadowLooper.idleMainLooper();
        SelectedImagesFragment selected = (SelectedImagesFragment) forScan.getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals(2, selected.selectedUris.size());
        // Both picks are copied into the external cache dir, and the copies are handed on as the
        // app's own content URIs.
        assertEquals(2, forScan.getExternalCacheDir().listFiles().length);
        assertTrue(selected.selectedUris.get(0).startsWith("content://com.garsano.image_compress/"));

        ScanActivity forCompress = scanner(0, false, false, true);
        picker = shadowOf(forCompress).getNextStartedActivityForResult().intent;
        // A single pick on tab 0 arrives through setData, is returned unchanged, and gets a
        // persisted URI permission.
        shadowOf(forCompress).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(a));
        assertEquals(Activity.RESULT_OK, shadowOf(forCompress).getResultCode());
        assertEquals(a.toString(), shadowOf(forCompress).getResultIntent().getStringArrayListExtra("selectedBitmap").get(0));
        assertEquals(a, forCompress.getContentResolver().getPersistedUriPermissions().get(0).getUri());
    }
}
