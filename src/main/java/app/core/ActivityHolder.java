/*
 * Holds one Activity so click listeners can start intents from it after the code that built them
 * has returned.
 */
package app.core;

import android.app.Activity;

public class ActivityHolder {
    public final Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
