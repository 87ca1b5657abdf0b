package util;

import android.content.Context;

/**
 * Preference that records whether the shortcut cache was updated by a download (target recommend shortcut frames), so the cached shortcuts are reloaded.
 */
public final class ShortcutCachePreference {

    /** Preference file. */
    public static final String PREFS = "shortcut_cache";
    /** Key of the updated flag. */
    public static final String KEY_UPDATED = "shortcut_cache_updated";

    private ShortcutCachePreference() {
    }

    /**
     * Stores the updated flag.
     *
     * @param context any context
     * @param updated true when new data was saved
     */
    public static void setUpdated(final Context context, final boolean updated) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_UPDATED, updated).apply();
    }
}
