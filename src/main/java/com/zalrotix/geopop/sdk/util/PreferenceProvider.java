package com.zalrotix.geopop.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The geopop settings shared with popinfo, and the geopop app id.
 */
public final class PreferenceProvider {

    private PreferenceProvider() {
    }

    /** @return The shared popinfo/geopop settings. */
    public static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("popinfo_settings", Context.MODE_PRIVATE);
    }

    /** @return The app id given by string resource "geopop_app_id", else the package name. */
    public static String getAppId(Context context) {
        String id = ResourceHelper.getString(context, "geopop_app_id");
        return id != null ? id : context.getPackageName();
    }
}
