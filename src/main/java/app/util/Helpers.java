package app.util;

import android.os.Parcel;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import c.e.b.n3.g2;
import c.e.b.n3.h2;
import c.e.b.n3.v;
import c.e.b.r1;
import c.h.a.b_2;
import c.q.b.m;

import d.c.b.a.e.a;
import d.c.b.a.g.a.c00;
import d.c.b.a.g.a.he;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class Helpers {
    /**
     * Subtracts divFact before multiplying, e.g. (5 - 2) * 3 + 1 = 10.
     */
    public static float scaleValue(float mainFact, float divFact, float mulFact, float delta) {
        return (mainFact - divFact) * mulFact + delta;
    }

    /**
     * Only mFin goes into the list; the newly built v is returned but not added.
     */
    public static v appendAndWrap(List w, v mFin, h2.b_2 c, h2.a v) {
        w.add(mFin);
        return new v(c, v);
    }

    public static String concat(String main, String add) {
        return main + add;
    }

    public static String concat3(String main, String add1, String add2) {
        return main + add1 + add2;
    }
    /**
     * This changes the caller's builder and returns its whole content, e.g. "id=" then 7 and ";"
     * gives "id=7;".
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
    /**
     * The parser's position text goes before s, in the caller's builder.
     */
    public static String appendPositionDescription(XmlPullParser r, StringBuilder sb, String s) {
        sb.append(r.getPositionDescription());
        sb.append(s);
        return sb.toString();
    }
    public static StringBuilder startBuilder(String value) {
        return new StringBuilder().append(value);
    }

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
     * Message and value are joined with no separator, e.g. "count=" and 3 log "count=3".
     */
    public static void logWarning(String message, int value, String tag) {
        StringBuilder builder = new StringBuilder();
        builder.append(message);
        builder.append(value);
        Log.w(tag, builder.toString());
    }

    /**
     * Each item goes into its own list; the returned g2 is new and is in neither list.
     */
    public static g2 appendToListsAndCreate(List list, v item, ArrayList otherList, g2 otherItem) {
        list.add(item);
        otherList.add(otherItem);
        return new g2();
    }

    public static void submitRequest(String message, b_2 completer) {
        completer.c(new r1.a(message));
    }

    public static void appendStringLongString(StringBuilder builder, String prefix, long value, String suffix) {
        builder.append(prefix);
        builder.append(value);
        builder.append(suffix);
    }

    /**
     * The parcel is recycled after the binder is read, so the caller must not touch it afterwards.
     */
    public static a readBinderAndRecycle(Parcel parcel) {
        a wrapper = a.a_2.c0(parcel.readStrongBinder());
        parcel.recycle();
        return wrapper;
    }

    /**
     * Only source is read and it is not recycled here; other is handed to he.b.
     */
    public static a readBinderAndRecycleBoth(Parcel source, Parcel other) {
        a wrapper = a.a_2.c0(source.readStrongBinder());
        he.b(other);
        return wrapper;
    }
    /**
     * The message is prefix, value and suffix joined, e.g. "size ", 42, " bytes" gives "size 42
     * bytes".
     */
    public static c00 createError(String prefix, long value, String suffix, Throwable cause) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        builder.append(value);
        builder.append(suffix);
        return c00.a(builder.toString(), cause);
    }

    public static String appendViewText(RecyclerView view, StringBuilder builder) {
        builder.append(view.A());
        return builder.toString();
    }
    public static String concatInt(String text, int value) {
        return text + value;
    }

    public static String concatIntBetween(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }

    /**
     * The fragment is turned into text by string concatenation, so a null fragment appears as
     * "null".
     */
    public static String concatWithObject(String prefix, m fragment, String suffix) {
        return prefix + fragment + suffix;
    }
}
