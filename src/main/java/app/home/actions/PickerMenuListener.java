/*
 * Handles the image-source popup menu of a CompressFragment by building an intent for the chosen
 * item and launching it through the fragment's shared pickerLauncher. The camera item opens
 * ScanActivity with tab 0 and cam false. The gallery item opens the system document picker with
 * multiple selection allowed. Each branch stores its own requestCode on the fragment before
 * launching, and other items do nothing.
 */
package app.home.actions;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.garsano.image_compress.R;
import com.garsano.image_compress.scanner.ScanActivity;

import java.util.Objects;

public final class PickerMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final CompressFragment host;

    public PickerMenuListener(CompressFragment host) {
        this.host = host;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        CompressFragment f = host;
        Objects.requireNonNull(f);
        int id = item.getItemId();
        if (id == R.id.camera) {
            try {
                Intent intent = new Intent(f.activity, ScanActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setType("*image/*");
                intent.putExtra("tab", 0);
                intent.putExtra("cam", false);
                // 121 marks this launch as the ScanActivity one; the gallery branch uses 1232 on
                // the same launcher.
                f.requestCode = 121;
                f.pickerLauncher.launch(intent, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.gallery) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                    "image/jpeg",
                    "image/png",
                    "image/webp",
                    "image/bmp",
                    "image/gif",
                    "image/x-nikon-nef",
                    "image/x-canon-cr2",
                    "image/x-adobe-dng"
            });
            f.requestCode = 1232;
            f.pickerLauncher.launch(intent, null);
        }

        // Returning false leaves the click unconsumed for the menu framework.
        return false;
    }
}
