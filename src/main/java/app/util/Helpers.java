/*
 * Collects static helpers used across the app. Most are small string builders that either return a
 * new string or append to a caller's StringBuilder and return its full text, plus thin wrappers
 * around types from short-named packages. The image helpers form a pipeline: getImageOptions
 * measures a content URI, decodeSampledBitmap decodes it within a target box, getFileName and
 * getExtension split the display name, and the save methods choose JPEG or WebP through
 * outputExtension, name the file with uniqueName and write it with writeBitmap.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.util.Log;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import c.e.b.n3.g2;
import c.e.b.n3.h2;
import c.e.b.n3.v;
import c.e.b.r1;

import d.c.b.a.e.a;
import d.c.b.a.g.a.c00;
import d.c.b.a.g.a.he;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;

public class Helpers {
    /**
     * Subtracts, scales, then offsets: (5 - 3) * 2 + 1 gives 5.
     */
    public static float scaleValue(float mainFact, float divFact, float mulFact, float delta) {
        return (mainFact - divFact) * mulFact + delta;
    }

    /**
     * mFin is only added to w; the returned value is built from c and v alone, so the list change
     * is the call's side effect.
     */
    public static v appendAndWrap(List w, v mFin, h2.b_2 c, h2.a v) {
        w.add(mFin);
        return new v(c, v);
    }

    /**
     * Java's + turns a null argument into the text "null", so concat("a", null) gives "anull".
     */
    public static String concat(String main, String add) {
        return main + add;
    }

    public static String concat3(String main, String add1, String add2) {
        return main + add1 + add2;
    }
    /**
     * Appends to the caller's builder and returns all of its text, so earlier content is kept: a
     * builder holding "x" with 3 and "y" gives "x3y".
     */
    public static String appendIntAndString(StringBuilder sb, int value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }
    public static String appendTwoStrings(StringBuilder sb, String value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }
    public static String appendPositionDescription(XmlPullParser r, StringBuilder sb, String s) {
        sb.append(r.getPositionDescription());
        sb.append(s);
        return sb.toString();
    }
    public static StringBuilder startBuilder(String value) {
        return new StringBuilder().append(value);
    }

    /**
     * No separators are added: ("w=", 3, ", h=", 4, "") builds "w=3, h=4".
     */
    public static StringBuilder buildMixedString(String prefix, int first, String middle, int second, String suffix) {
        StringBuilder builder = new StringBuilder();
        return builder.append(prefix).append(first).append(middle).append(second).append(suffix);
    }
    public static StringBuilder buildLongString(String prefix, long value, String suffix) {
        StringBuilder builder = new StringBuilder();
        return builder.append(prefix).append(value).append(suffix);
    }

    public static StringBuilder buildFiveStrings(String first, String second, String third, String fourth, String fifth) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
        builder.append(fifth);
        return builder;
    }

    /**
     * Message and value are joined with no space, so a caller passes "count " with 5 to log "count
     * 5".
     */
    public static void logWarning(String message, int value, String tag) {
        StringBuilder builder = new StringBuilder();
        builder.append(message);
        builder.append(value);
        Log.w(tag, builder.toString());
    }

    /**
     * Adds one item to each list; the returned g2 is newly made and takes none of the arguments.
     */
    public static g2 appendToListsAndCreate(List list, v item, ArrayList otherList, g2 otherItem) {
        list.add(item);
        otherList.add(otherItem);
        return new g2();
    }

    /**
     * Submits nothing: it only completes the future behind completer exceptionally, with an r1.a
     * built from message.
     */
    public static void submitRequest(String message, CallbackToFutureAdapter.Completer completer) {
        completer.setException(new r1.a(message));
    }

    public static void appendStringLongString(StringBuilder builder, String prefix, long value, String suffix) {
        builder.append(prefix);
        builder.append(value);
        builder.append(suffix);
    }

    /**
     * The parcel is recycled after reading, so the caller must not use it again.
     */
    public static a readBinderAndRecycle(Parcel parcel) {
        a wrapper = a.a_2.c0(parcel.readStrongBinder());
        parcel.recycle();
        return wrapper;
    }

    /**
     * Only other is passed to he.b; source is read but left for the caller to handle.
     */
    public static a readBinderAndRecycleBoth(Parcel source, Parcel other) {
        a wrapper = a.a_2.c0(source.readStrongBinder());
        he.b(other);
        return wrapper;
    }
    public static c00 createError(String prefix, long value, String suffix, Throwable cause) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        builder.append(value);
        builder.append(suffix);
        return c00.a(builder.toString(), cause);
    }

    /**
     * A null adapter or layout manager prints as "null", so this also works on a view not yet set
     * up.
     */
    public static String appendViewText(RecyclerView view, StringBuilder builder) {
        builder.append(" " + view + ", adapter:" + view.getAdapter() + ", layout:"
                + view.getLayoutManager() + ", context:" + view.getContext());
        return builder.toString();
    }
    public static String concatInt(String text, int value) {
        return text + value;
    }

    public static String concatIntBetween(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }

    public static String concatWithObject(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    /**
     * Reads only the image's bounds into outWidth and outHeight; no pixels are decoded.
     */
    public static BitmapFactory.Options getImageOptions(Context context, Uri uri) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        // The return value is dropped because inJustDecodeBounds yields no bitmap; only options
        // carries the result.
        BitmapFactory.decodeStream(in, null, options);
        closeQuietly(in);
        return options;
    }

    /**
     * Decodes the image scaled down to fit width x height, keeping its aspect. Smaller images keep
     * their size.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int width, int height) throws IOException {
        BitmapFactory.Options options = getImageOptions(context, uri);
        int sample = 1;
        // Doubles the sample while both halved sides still reach the target, so the decode never
        // falls below the box. For 4000 x 3000 into 1000 x 1000, 2000 and 1500 pass, giving 2;
        // then 1000 passes but 750 does not, so the sample stays 2.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        // A second stream is opened because the bounds pass consumed the first.
        InputStream in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, decode);
        closeQuietly(in);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }
        // The smaller ratio makes both sides fit: the 2000 x 1500 decode gives min(0.5, 0.667) =
        // 0.5, so the result is 1000 x 750.
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        // max(1, ...) keeps thin images valid: 4000 x 1 scaled by 0.25 would round to height 0,
        // which createScaledBitmap rejects.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * The document's display name without its extension, or null when it has none.
     */
    public static String getFileName(Context context, Uri uri) {
        // lastIndexOf splits at the final dot, so "photo.final.jpg" gives "photo.final" and
        // ".nomedia" gives an empty string.
        String name = DocumentFile.fromSingleUri(context, uri).getName();
        if (name == null || name.lastIndexOf('.') < 0) {
            return name;
        }
        return name.substring(0, name.lastIndexOf('.'));
    }

    /**
     * The lower-case extension of the document's display name, or null when it has none.
     */
    public static String getExtension(Context context, Uri uri) {
        String name = DocumentFile.fromSingleUri(context, uri).getName();
        if (name == null || name.lastIndexOf('.') < 0) {
            return null;
        }
        // Locale.US keeps lower-casing independent of the device language; "IMG.JPEG" gives "jpeg"
        // and "file." gives an empty string.
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
    }

    /**
     * The file's size as the compress list shows it, e.g. "900 kb" or "1.50 mb".
     */
    public static String getSizeLabel(DocumentFile file) {
        // Integer division truncates, so 1500 bytes show as 1 kb and anything under 1024 bytes as
        // 0 kb.
        return formatKb(file.length() / 1024);
    }

    /**
     * A size in kb as text: 1536 shows "1.50 mb" and 900 shows "900 kb". The decimal separator
     * follows the device locale.
     */
    public static String formatKb(long kb) {
        // Exactly 1024 kb already shows "1.00 mb", and there is no larger unit: 2097152 kb shows
        // "2048.00 mb".
        if (kb >= 1024) {
            return String.format(Locale.getDefault(), "%.2f mb", kb / 1024.0f);
        }
        return String.format(Locale.getDefault(), "%d kb", kb);
    }

    /**
     * Writes the bitmap as a new document in the tree folder and returns its URI, or null when it
     * cannot be written.
     */
    public static Uri saveBitmapToFolder(Context context, Bitmap bitmap, String fileName, DocumentFile folder, String ext) {
        ext = outputExtension(ext);
        try {
            // A null from createFile or openOutputStream surfaces as an exception caught below, so
            // the method then returns null.
            Uri uri = folder.createFile("image/*", uniqueName(fileName, ext)).getUri();
            writeBitmap(bitmap, ext, context.getContentResolver().openOutputStream(uri));
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the bitmap into the app's external files folder and returns its FileProvider URI, or
     * null when it cannot be written.
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap, String fileName, String ext) {
        ext = outputExtension(ext);
        File file = new File(context.getExternalFilesDir(null), uniqueName(fileName, ext));
        try {
            writeBitmap(bitmap, ext, new FileOutputStream(file));
            // The authority must match a FileProvider whose configured paths cover this folder,
            // since getUriForFile resolves the file against that provider.
            return FileProvider.getUriForFile(context, "com.example.image_compress", file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * As in CompressFragment: no extension means jpg, and anything but jpg or jpeg becomes webp.
     */
    private static String outputExtension(String ext) {
        // Matching is case-sensitive, so "JPG" would become "webp"; getExtension's lower-casing
        // keeps its results matching.
        if (ext == null) ext = "jpg";
        return ext.endsWith("jpg") || ext.endsWith("jpeg") ? ext : "webp";
    }

    /**
     * The name plus "_" and the first 5 characters of a random UUID, as CompressFragment names its
     * outputs.
     */
    private static String uniqueName(String name, String ext) {
        // Five hex digits of a random UUID give 16^5 = 1048576 suffixes, so clashes are rare but
        // possible; a null name yields a file name of just "_", the suffix and the extension.
        return (name == null ? "" : name) + "_" + UUID.randomUUID().toString().substring(0, 5) + "." + ext;
    }

    private static void writeBitmap(Bitmap bitmap, String ext, OutputStream out) throws IOException {
        // Only "webp" picks WEBP, so "jpg" and "jpeg" both write JPEG, always at quality 100; the
        // stream is closed here rather than by the caller.
        bitmap.compress(ext.equals("webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
    }

    private static void closeQuietly(InputStream in) {
        try {
            if (in != null) in.close();
        } catch (IOException ignored) {
        }
    }
}
