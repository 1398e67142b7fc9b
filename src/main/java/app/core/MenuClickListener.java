/*
 * Handles popup menu clicks for the MainActivity held by a MainActivity.MenuOwner. Each item id
 * maps to one action started from that activity: searching the publisher's other apps, showing a
 * rating dialog, opening SettingActivity, or sharing a store link through the system chooser. The
 * rating dialog wires its two buttons to DismissClickListener and MarketLinkClickListener. An id
 * matching none of the four cases does nothing.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.widget.PopupMenu;

import com.garsano.image_compress.MainActivity;
import com.garsano.image_compress.R;
import com.garsano.image_compress.SettingActivity;

public final class MenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final MainActivity.MenuOwner owner;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        MainActivity.MenuOwner menuOwner = this.owner;

        switch(item.getItemId()) {
            case R.id.moreapp: {
                Activity activity = menuOwner.mainActivity;
                try {
                    activity.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("market://search?q=pub:SampleStudio")));
                } catch (ActivityNotFoundException e) {
                    // no market app installed, open the store page in a browser
                    activity.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("http://play.google.com/store/apps/developer?id=SampleStudio")));
                }
                break;
            }
            case R.id.rateapp: {
                MainActivity activity = menuOwner.mainActivity;
                // The ActivityHolder lets MarketLinkClickListener reach the activity when its
                // button is clicked, long after this method has returned.
                ActivityHolder holder = new ActivityHolder(activity);
                Dialog dialog = new Dialog(activity);
                // The buttons are looked up only after setContentView, because findViewById on the
                // dialog searches the layout just set.
                dialog.setContentView(R.layout.rate_dialog);
                ((Button)dialog.findViewById(R.id.btnothank)).setOnClickListener(new DismissClickListener(dialog));
                ((Button)dialog.findViewById(R.id.btok)).setOnClickListener(new MarketLinkClickListener(holder, dialog));
                dialog.show();
                break;
            }
            case R.id.setting: {
                Intent intent = new Intent(menuOwner.mainActivity, SettingActivity.class);
                menuOwner.mainActivity.startActivity(intent);
                break;
            }
            case R.id.shareapp: {
                Activity activity = menuOwner.mainActivity;
                // ACTION_SEND with text/plain lets any text-sharing app receive the subject and
                // link, and createChooser shows a picker even when a default app is set.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.SUBJECT", "Image Compress & Resizer");
                intent.putExtra("android.intent.extra.TEXT",
                        "https://play.google.com/store/apps/details?id=com.samplestudio.image_compress");
                activity.startActivity(Intent.createChooser(intent, "Share via"));
                break;
            }
        }

        // Returns false for every id, handled or not.
        return false;
    }

    public MenuClickListener(MainActivity.MenuOwner owner) {
        this.owner = owner;
    }
}
