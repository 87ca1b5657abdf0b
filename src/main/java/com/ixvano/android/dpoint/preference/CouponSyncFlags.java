package com.ixvano.android.dpoint.preference;

import android.content.Context;

/**
 * Whether the coupon target recommend items have been downloaded since start.
 * Kept in the shared preferences {@value #PREFS} under {@value #KEY}.
 */
public final class CouponSyncFlags {

    /** Preference file of the app's update flags. */
    public static final String PREFS = "dpoint_update_flags";
    /** Preference key of this flag. */
    public static final String KEY = "coupon_synced";

    private CouponSyncFlags() {
    }

    /**
     * Sets the flag.
     *
     * @param context any context
     * @param value   new value
     */
    public static void setSynced(final Context context, final boolean value) {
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
