package app.home.actions;

import android.content.Intent;
import android.view.MenuItem;

import c.b.g.x0;

import com.garsano.image_compress.R;
import com.garsano.image_compress.scanner.ScanActivity;

import java.util.Objects;

/**
 * Scan-tab menu. Both choices open ScanActivity on tab 1 and differ only in the "cam" flag.
 */
public final class ScanTabMenuListener implements x0.a {

    public final ScanFragment.ScanPickerHandler owner;

    public ScanTabMenuListener(ScanFragment.ScanPickerHandler owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        ScanFragment.ScanPickerHandler f = owner;
        Objects.requireNonNull(f);
        int id = item.getItemId();
        if (id == R.id.camera) {
            Intent intent = new Intent(f.outer.activity, ScanActivity.class);
            intent.putExtra("tab", 1);
            intent.putExtra("cam", true);
            f.outer.C0(intent);
        } else if (id == R.id.gallery) {
            Intent intent = new Intent(f.outer.activity, ScanActivity.class);
            intent.putExtra("tab", 1);
            intent.putExtra("cam", false);
            f.outer.C0(intent);
        }

        // As in the compress picker, false leaves the click unconsumed.
        return false;
    }
}
