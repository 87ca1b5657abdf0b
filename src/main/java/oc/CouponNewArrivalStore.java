package oc;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Preference store of the app's notification and location states (the notification permission
 * status last reported, whether GPS may be used for geo information).
 */
public class CouponNewArrivalStore {
    private static final String PREFS_NAME = "coupon_new_arrival";
    private static final String KEY_NOTIFICATION_STATUS = "notification_status";
    private static final String KEY_GPS_ENABLED = "gps_enabled";
    private static final String KEY_RESEND_COUPON_IDS = "resend_coupon_ids";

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

    /**
     * @return whether GPS may be used for geo information (true until it is turned off)
     */
    public boolean isGpsEnabled() {
        return preferences.getBoolean(KEY_GPS_ENABLED, true);
    }

    /**
     * Keeps a coupon whose use update could not be sent, for a later resend.
     *
     * @param couponId coupon ID
     */
    public void addResendCouponId(final String couponId) {
        final Set<String> ids = new LinkedHashSet<>(preferences.getStringSet(KEY_RESEND_COUPON_IDS, new LinkedHashSet<String>()));
        ids.add(couponId);
        preferences.edit().putStringSet(KEY_RESEND_COUPON_IDS, ids).apply();
    }

    /**
     * Drops a coupon from the resend list.
     *
     * @param couponId coupon ID
     */
    public void deleteResendCouponId(final String couponId) {
        final Set<String> ids = new LinkedHashSet<>(preferences.getStringSet(KEY_RESEND_COUPON_IDS, new LinkedHashSet<String>()));
        ids.remove(couponId);
        preferences.edit().putStringSet(KEY_RESEND_COUPON_IDS, ids).apply();
    }

    /**
     * @return the coupons whose use update still has to be sent
     */
    public ArrayList<String> getResendCouponIdList() {
        return new ArrayList<>(preferences.getStringSet(KEY_RESEND_COUPON_IDS, new LinkedHashSet<String>()));
    }
}
