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
    private static final String DEFAULT_API_URL = "https://api.example/geopop/v1/";
    private static final String DEFAULT_KINESIS_ENDPOINT = "https://kinesis.ap-northeast-1.amazonaws.com";

    public final SharedPreferences preferences;

    public SdkPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("geopop_sdk", Context.MODE_PRIVATE);
    }

    /** @return The geopop server's base address (ECA rules, segments): the setting "api_url", else the default. */
    public static String getApiUrl(Context context) {
        return new SdkPreferences(context).preferences.getString("api_url", DEFAULT_API_URL);
    }

    /** @return The Kinesis endpoint of geo-push records: the setting "kinesis_endpoint", else the default. */
    public static String getKinesisEndpoint(Context context) {
        return new SdkPreferences(context).preferences.getString("kinesis_endpoint", DEFAULT_KINESIS_ENDPOINT);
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
