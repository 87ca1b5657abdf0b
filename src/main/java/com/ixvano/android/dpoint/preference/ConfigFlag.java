package com.ixvano.android.dpoint.preference;

import android.content.Context;

/**
 * Whether the downloaded configuration has been applied at least once (shared preferences
 * {@value MissionUpdateFlag#PREFS}, key {@value #KEY}). Once enabled it stays enabled.
 */
public final class ConfigFlag {

    /** Preference key of the flag. */
    public static final String KEY = "config_enabled";

    private final boolean enabled;

    private ConfigFlag(final boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Reads the flag, first enabling it when asked.
     *
     * @param context any context
     * @param enable  true to enable the flag; false only reads it
     * @return the flag as stored after the call
     */
    public static ConfigFlag update(final Context context, final boolean enable) {
        final android.content.SharedPreferences prefs =
                context.getSharedPreferences(MissionUpdateFlag.PREFS, Context.MODE_PRIVATE);
        if (enable) {
            prefs.edit().putBoolean(KEY, true).apply();
        }
        return new ConfigFlag(prefs.getBoolean(KEY, false));
    }

    /**
     * @return whether the flag is enabled
     */
    public boolean isEnabled() {
        return enabled;
    }
}
