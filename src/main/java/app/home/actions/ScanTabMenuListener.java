/*
 * Handles the scan-source popup menu for CropFragment's ScanPickerHandler by starting ScanActivity
 * on tab 1 through the outer fragment, with no result expected. The camera item passes cam true
 * and the gallery item passes cam false; other items do nothing.
 */
package app.home.actions;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.garsano.image_compress.R;
import com.garsano.image_compress.scanner.ScanActivity;

import java.util.Objects;

public final class ScanTabMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final CropFragment.ScanPickerHandler owner;

    public ScanTabMenuListener(CropFragment.ScanPickerHandler owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        CropFragment.ScanPickerHandler f = owner;
        Objects.requireNonNull(f);
        int id = item.getItemId();
        if (id == R.id.camera) {
            Intent intent = new Intent(f.outer.activity, ScanActivity.class);
            intent.putExtra("tab", 1);
            intent.putExtra("cam", true);
            f.outer.startActivity(intent);
        } else if (id == R.id.gallery) {
            Intent intent = new Intent(f.outer.activity, ScanActivity.class);
            intent.putExtra("tab", 1);
            intent.putExtra("cam", false);
            f.outer.startActivity(intent);
        }

        // Returning false reports the click as not consumed, for either item.
        return false;
    }
}
