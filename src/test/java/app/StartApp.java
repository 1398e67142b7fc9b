/*
 * Builds the intent from the comma-separated -Dimages property: each file is copied into Host's
 * "shared" folder and sent as a document URI, and with no property a plain ACTION_MAIN is used.
 * After setup and an idle of the main looper, the decor view is drawn into a bitmap of its own
 * size.
 */
package app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.garsano.image_compress.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The start: launches MainActivity in Robolectric, handing it the files of -Dimages as a
 * SEND_MULTIPLE intent, and writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-night-xxhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Host host = new Host();
        // The "shared" folder must exist before files are copied into it.
        host.file("shared").mkdirs();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String images = System.getProperty("images", "");
        if (!images.isEmpty()) {
            ArrayList<Uri> uris = new ArrayList<>();
            for (String path : images.split(",")) {
                File source = new File(path.trim());
                // Files.copy without a replace option throws if the target exists, so two inputs
                // with the same file name fail the run.
                Files.copy(source.toPath(), host.file("shared/" + source.getName()).toPath());
                uris.add(Host.document("shared/" + source.getName()));
            }
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                    .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // The size comes from the @Config qualifiers: 411dp at xxhdpi's factor of 3 gives a width
        // of 1233 pixels.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The target folder is resolved against the working directory of the test run.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 is ignored.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }
}
