package com.zalrotix.geopop.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The geopop SDK's own settings: job ids, timeouts, update intervals (seconds), profile use and
 * the last update times.
 */
public class SdkPreferences {

    private static final int DEFAULT_ECA_INTERVAL = 24 * 60 * 60;
    private static final int DEFAULT_PROFILE_INTERVAL = 24 * 60 * 60;

    public final SharedPreferences preferences;

    public SdkPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("geopop_sdk", Context.MODE_PRIVATE);
    }

    public static int getEcaUpdateInterval(Context context) {
        return new SdkPreferences(context).preferences.getInt("eca_interval", DEFAULT_ECA_INTERVAL);
    }

    public static int getProfileUpdateInterval(Context context) {
        return new SdkPreferences(context).preferences.getInt("profile_interval", DEFAULT_PROFILE_INTERVAL);
    }

    public static boolean isProfileEnabled(Context context) {
        return new SdkPreferences(context).preferences.getBoolean("profile_use", false);
    }

    public static boolean isServerSync(Context context) {
        return new SdkPreferences(context).preferences.getBoolean("server_sync", false);
    }

    /** @return Whether rules are applied in a separate job ("eca_job_enabled", off by default). */
    public static boolean isEcaJobEnabled(Context context) {
        return new SdkPreferences(context).preferences.getBoolean("eca_job_enabled", false);
    }

    public static void setProfileLastUpdate(Context context, long time) {
        new SdkPreferences(context).preferences.edit().putLong("profile_last_update_time", time).apply();
    }

    public long getEcaLastUpdate() {
        return preferences.getLong("eca_last_update_time", 0);
    }

    public void setEcaLastUpdate(long time) {
        preferences.edit().putLong("eca_last_update_time", time).apply();
    }

    /** @return The uid the segments were last sent with, or null. */
    public String getStoredUid() {
        return preferences.getString("uid", null);
    }
}
