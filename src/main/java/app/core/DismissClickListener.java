/*
 * Closes the given dialog on any click and ignores the clicked view; MenuClickListener attaches it
 * to the rate dialog's decline button.
 */
package app.core;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    @Override
    public final void onClick(View ignored) {
        this.dialog.dismiss();
    }

    public DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }
}
