/*
 * Runs on the UI thread after a photo has been saved. It plays the shutter sound, shows the file
 * path in a toast and sets a 128x128 thumbnail. It then adds the file's FileProvider URI to
 * selectedUris, increments and shows the counter, shows the done button and hides the progress
 * bar.
 */
package app.camera;

import android.graphics.BitmapFactory;
import android.media.MediaActionSound;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class CaptureResultRunnable implements Runnable {
    public final CameraFragment fragment;
    public final File file;
    public final String filePath;

    @Override
    public void run() {
        new MediaActionSound().play(MediaActionSound.SHUTTER_CLICK);

        Toast.makeText(fragment.activity, filePath, Toast.LENGTH_LONG).show();
        fragment.thumbnailView.setImageBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(file.getAbsolutePath()), 128, 128));
        Uri IMGUri = FileProvider.getUriForFile(fragment.activity, "com.garsano.image_compress", file);
        fragment.selectedUris.add(IMGUri.toString());
        // Pre-increment, so the first saved photo displays 1.
        fragment.countText.setText(String.valueOf(++fragment.capturedCount));
        fragment.doneButton.setVisibility(View.VISIBLE);
        fragment.progressBar.setVisibility(View.GONE);
    }

    public CaptureResultRunnable(CameraFragment fragment, File file, String filePath) {
        this.fragment = fragment;
        this.file = file;
        this.filePath = filePath;
    }
}
