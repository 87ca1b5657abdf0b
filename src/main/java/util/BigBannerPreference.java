package util;

import android.content.Context;

/**
 * Preference that records whether the home big banner data was updated by a download (target recommend big banner frames), so the banner is reloaded.
 */
public final class BigBannerPreference {

    /** Preference file. */
    public static final String PREFS = "big_banner";
    /** Key of the updated flag. */
    public static final String KEY_UPDATED = "big_banner_updated";

    private BigBannerPreference() {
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
