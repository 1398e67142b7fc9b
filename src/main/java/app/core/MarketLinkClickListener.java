/*
 * On click, closes the dialog and opens the app's store page through a VIEW intent started from
 * the held Activity; when no installed app can handle the link, a long toast is shown instead.
 */
package app.core;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

public final class MarketLinkClickListener implements View.OnClickListener {
    public final ActivityHolder holder;
    public final Dialog dialog;

    @Override
    public final void onClick(View ignored) {
        // Dismissed before the intent starts, so the dialog closes even when the store page cannot
        // be opened.
        dialog.dismiss();
        try {
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse("https://play.google.com/store/apps/details?id=com.samplestudio.image_compress"));
            holder.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(holder.activity, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    public MarketLinkClickListener(ActivityHolder holder, Dialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }
}
