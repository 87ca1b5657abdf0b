package oc;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference store of the app's notification and location states (the notification permission
 * status last reported, whether GPS may be used for geo information).
 */
public class CouponNewArrivalStore {
    private static final String PREFS_NAME = "coupon_new_arrival";
    private static final String KEY_NOTIFICATION_STATUS = "notification_status";
    private static final String KEY_GPS_ENABLED = "gps_enabled";
    private static final String KEY_LICENSE_VERSION = "license_version";
    private static final String KEY_HTTP_STATUS = "license_http_status";

    private final SharedPreferences preferences;

    /**
     * @param context context used to open the preferences
     */
    public CouponNewArrivalStore(final Context context) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the notification status last saved ("1" allowed, "0" not), or null when none was saved
     */
    public String getNotificationStatus() {
        return preferences.getString(KEY_NOTIFICATION_STATUS, null);
    }

    /**
     * @return the version of the d POINT licence page last found online, 0 when none
     */
    public long getLicenseVersion() {
        return preferences.getLong(KEY_LICENSE_VERSION, 0L);
    }

    /**
     * @return the HTTP status of the last licence page check, 0 when none was made
     */
    public int getHttpStatus() {
        return preferences.getInt(KEY_HTTP_STATUS, 0);
    }

    /**
     * @param status the notification status to save ("1" allowed, "0" not)
     */
    public void setNotificationStatus(final String status) {
        preferences.edit().putString(KEY_NOTIFICATION_STATUS, status).apply();
    }

    /**
     * @param enabled whether GPS may be used for geo information
     */
    public void setGpsEnabled(final boolean enabled) {
        preferences.edit().putBoolean(KEY_GPS_ENABLED, enabled).apply();
    }
}
