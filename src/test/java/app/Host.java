package app;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.DocumentsContract;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import host.DiskDocumentsProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/** What the tests and the start share: the document storage and image files on it. */
public final class Host {
    public final DiskDocumentsProvider documents;

    public Host() {
        resetFileProvider();
        documents = Robolectric.buildContentProvider(DiskDocumentsProvider.class).create(DiskDocumentsProvider.AUTHORITY).get();
    }

    /** FileProvider keeps its folders across tests, while each test has its own. */
    public static void resetFileProvider() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public File file(String documentId) {
        return new File(documents.root(), documentId);
    }

    /** A folder on the storage, as the tree URI a folder picker gives. */
    public Uri folder(String documentId) {
        file(documentId).mkdirs();
        return DocumentsContract.buildTreeDocumentUri(DiskDocumentsProvider.AUTHORITY, documentId);
    }

    public static Uri document(String documentId) {
        return DocumentsContract.buildDocumentUri(DiskDocumentsProvider.AUTHORITY, documentId);
    }

    /** Writes a width x height image, left half red and right half blue, as a document. */
    public Uri image(String documentId, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = width / 2; x < width; x++)
            for (int y = 0; y < height; y++) bitmap.setPixel(x, y, Color.BLUE);
        File file = file(documentId);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(documentId.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        return document(documentId);
    }

    /** Runs the main looper until the condition holds, letting worker threads finish. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The list of the shown popup menu. */
    static ListView popupList() {
        ShadowLooper.idleMainLooper();
        PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return find(popup.getContentView(), ListView.class);
    }

    /** Clicks the item of the shown popup menu, as a tap on its row does. */
    public static void clickPopupItem(int itemId) {
        ListView list = popupList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no such item in the popup");
    }

    /** The ids of the shown popup menu's items. */
    public static java.util.List<Integer> popupItems() {
        ListView list = popupList();
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(((MenuItem) list.getAdapter().getItem(i)).getItemId());
        return ids;
    }

    /** The first view of the type in the tree. */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
