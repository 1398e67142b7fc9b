package app.core;

import android.content.SharedPreferences;

public class PrefsStore {
    public SharedPreferences preferences;

    public PrefsStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Returns null when "outfolder" has never been saved.
     */
    public String getOutFolder() {
        return preferences.getString("outfolder", null);
    }
}
