/* Stand-in for the camera library (a device these machines lack): only what the app calls. */
package c.e.b;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

/** The photo use case: each shot writes one JPEG frame, grey, of 640 x 480 pixels. */
public class m2 {
    public final c.e.b.n3.r1 config;

    public m2(c.e.b.n3.r1 config) {
        this.config = config;
    }

    /** Writes a frame to the options' file, then reports it on the executor. */
    public void H(m options, Executor executor, l callback) {
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(options.file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            executor.execute(() -> callback.b(e));
            return;
        }
        executor.execute(() -> callback.a(new n(options.file)));
    }

    public static class f_2 {
        public final c.e.b.n3.r1 a_4 = c.e.b.n3.r1.D();

        public m2 c() {
            return new m2(a_4);
        }
    }

    /** Where a shot is written. */
    public static class m {
        public final File file;

        public m(File file, Object resolver, Object saveCollection, Object contentValues, Object metadata, Object outputStream) {
            this.file = file;
        }
    }

    /** The saved shot. */
    public static class n {
        public final File file;

        public n(File file) {
            this.file = file;
        }
    }

    /** Told when a shot is saved, or why it was not. */
    public interface l {
        default void a(n results) {
        }

        default void b(Exception error) {
        }
    }
}
