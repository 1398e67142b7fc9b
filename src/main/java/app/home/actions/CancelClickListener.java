/*
 * Dialog button listener that cancels its dialog whichever button was pressed, so one stateless
 * INSTANCE can be shared.
 */
package app.home.actions;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {

    public static final CancelClickListener INSTANCE = new CancelClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
