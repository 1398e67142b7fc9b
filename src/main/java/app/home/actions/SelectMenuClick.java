/*
 * Opens the pop_select popup menu anchored on the clicked view. Each click builds a fresh menu and
 * a fresh PickerMenuListener for the fragment, and that listener handles whichever entry is
 * chosen.
 */
package app.home.actions;

import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.garsano.image_compress.R;

public final class SelectMenuClick implements View.OnClickListener {

    public final CompressFragment fragment;

    public SelectMenuClick(CompressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {

        CompressFragment frag = fragment;
        PopupMenu popupMenu = new PopupMenu(frag.activity, view);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.pop_select, popupMenu.getMenu());
        PickerMenuListener listener = new PickerMenuListener(frag);
        popupMenu.setOnMenuItemClickListener(listener);
        popupMenu.show();
    }
}
