package com.ixvano.android.dpoint.preference;

import android.content.Context;

/**
 * Whether the downloaded lists changed since the list screens last loaded them.
 * Kept in the shared preferences {@value #PREFS} under {@value #KEY}.
 */
public final class ListUpdateFlag {

    /** Preference file of the app's update flags. */
    public static final String PREFS = "dpoint_update_flags";
    /** Preference key of this flag. */
    public static final String KEY = "list_updated";

    private ListUpdateFlag() {
    }

    /**
     * Sets the flag.
     *
     * @param context any context
     * @param value   new value
     */
    public static void set(final Context context, final boolean value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY, value).apply();
    }

    /**
     * @param context any context
     * @return the flag, false when never set
     */
    public static boolean isSet(final Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY, false);
    }
}
