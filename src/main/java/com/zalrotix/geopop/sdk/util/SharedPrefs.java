package com.zalrotix.geopop.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The shared popinfo/geopop settings and whether geopop is enabled.
 */
public final class SharedPrefs {

    private SharedPrefs() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceProvider.getPreferences(context);
    }

    /** @return Whether geopop is enabled (setting "geopop_enabled", on by default). */
    public static boolean isEnabled(Context context) {
        return getPreferences(context).getBoolean("geopop_enabled", true);
    }
}
