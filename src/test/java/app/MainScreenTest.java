/*
 * Robolectric tests of the main activity's start, its overflow menu and the settings screen. start
 * clears FileProvider's cache, grants the storage permissions and runs the activity through setup,
 * so each test begins from a created, shown screen. compressTab finds the Compress fragment among
 * the attached fragments. The tests check which incoming intents put images into the activity and
 * the Compress tab, what each overflow item starts, and that the picked output folder is stored,
 * shown and reused.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.TextView;


import app.home.actions.CompressFragment;

import com.garsano.image_compress.MainActivity;
import com.garsano.image_compress.R;
import com.garsano.image_compress.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * FileProvider keeps its folders in a static cache, so the cache is cleared before each start.
     * Both storage permissions are granted before setup, as on a device where the user has already
     * allowed them.
     */
    static MainActivity start(Intent intent) {
        Host.resetFileProvider();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static CompressFragment compressTab(MainActivity activity) {
        for (Object fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof CompressFragment) return (CompressFragment) fragment;
        throw new AssertionError("no compress tab");
    }

    @Test
    public void startShowsTabsWithIconsAndInitializesAds() throws Exception {
        // The flag is static and an earlier test may have set it, so it is reset here. waitFor at
        // the end then sees only this start's initialization, which may finish after setup
        // returns.
        MainActivity.initialized = false;
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        assertEquals(3, activity.tabLayout.getTabCount());
        assertEquals("Compress", activity.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Scan", activity.tabLayout.getTabAt(1).getText().toString());
        assertEquals("History", activity.tabLayout.getTabAt(2).getText().toString());
        for (int i = 0; i < 3; i++) assertNotNull(activity.tabLayout.getTabAt(i).getIcon());
        assertTrue(activity.showMoreButton.isShown());
        // The pager has one page for each tab.
        assertEquals(3, activity.binding.viewPager.getAdapter().getCount());
        Host.waitFor(() -> MainActivity.initialized);
    }

    @Test
    public void imagesHandedInAreQueuedByTheCompressTab() throws Exception {
        Host host = new Host();
        ArrayList<Uri> uris = new ArrayList<>();
        // The two images differ in size and type. The first one's title carries its size, 80 x
        // 60px, and the second keeps its document URI as its location.
        uris.add(host.image("shared/a.jpg", 80, 60));
        uris.add(host.image("shared/b.png", 40, 40));
        MainActivity activity = start(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));
        assertEquals(2, activity.imageUris.size());
        CompressFragment compress = compressTab(activity);
        assertEquals(2, compress.images.size());
        assertEquals("80 x 60px  ", compress.images.get(0).title);
        assertEquals(uris.get(1).toString(), compress.images.get(1).location);
    }

    @Test
    public void onlyImageViewAndSendIntentsHandImagesIn() throws Exception {
        Uri uri = new Host().image("shared/a.jpg", 8, 8);
        // VIEW and SEND with an image type each hand in one image. SEND with a text type, EDIT,
        // and VIEW with no type hand in none.
        assertEquals(1, start(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/jpeg")).imageUris.size());
        assertEquals(1, start(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, uri)).imageUris.size());
        assertEquals(0, start(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, uri)).imageUris.size());
        assertEquals(0, start(new Intent(Intent.ACTION_EDIT).setDataAndType(uri, "image/jpeg")).imageUris.size());
        assertEquals(0, compressTab(start(new Intent(Intent.ACTION_VIEW).setData(uri))).images.size());
    }

    /**
     * Opens the overflow popup from the more button, then clicks the item with the given id.
     */
    static void clickMenu(MainActivity activity, int itemId) {
        activity.showMoreButton.performClick();
        Host.clickPopupItem(itemId);
    }

    @Test
    public void overflowMenuOpensStoreSettingsAndShare() {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        ShadowActivity shadow = shadowOf(activity);

        clickMenu(activity, R.id.moreapp);
        // moreapp opens a store search for the publisher through a market URI.
        assertEquals("market://search?q=pub:SampleStudio", shadow.getNextStartedActivity().getDataString());

        clickMenu(activity, R.id.setting);
        assertEquals(SettingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // shareapp puts a SEND intent, whose text is the store page, inside a chooser.
        clickMenu(activity, R.id.shareapp);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.samplestudio.image_compress",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // In the rate dialog, no-thanks only closes it and starts nothing, while OK closes it and
        // opens the store page.
        clickMenu(activity, R.id.rateapp);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnothank).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadow.getNextStartedActivity());
        clickMenu(activity, R.id.rateapp);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("https://play.google.com/store/apps/details?id=com.samplestudio.image_compress",
                shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void moreAppsFallsBackToTheWebWithoutAStore() {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        // With activity checks on, an intent that nothing handles is not started. Only the web
        // intent has a registered handler, so moreapp must fall back from the market URI to it.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=SampleStudio"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        clickMenu(activity, R.id.moreapp);
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void settingsKeepsThePickedFolder() {
        // Created first so that the out folder exists for the picked tree URI.
        Uri tree = new Host().folder("out");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(settings);
        // A settings screen with no stored folder asks for one at once, using the document tree
        // picker.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());

        // A cancelled pick stores nothing under outfolder.
        shadow.receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertNull(PreferenceManager.getDefaultSharedPreferences(settings).getString("outfolder", null));

        // A successful pick stores the tree URI under outfolder, shows its path and persists the
        // URI permission. The result carries both grant flags because persisting the permission
        // needs them.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        assertEquals(tree.toString(), PreferenceManager.getDefaultSharedPreferences(settings).getString("outfolder", null));
        assertEquals(tree.getPath(), ((TextView) settings.findViewById(R.id.lbl_folder_name)).getText().toString());
        assertEquals(tree, settings.getContentResolver().getPersistedUriPermissions().get(0).getUri());

        // A second settings screen reads the stored folder, so it starts no picker and shows the
        // same path.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivityForResult());
        assertEquals(tree.getPath(), ((TextView) again.findViewById(R.id.lbl_folder_name)).getText().toString());
    }
}
