package oc;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Preference store of the app's notification and location states (the notification permission
 * status last reported, whether GPS may be used for geo information).
 */
public class CouponNewArrivalStore {
    private static final String PREFS_NAME = "coupon_new_arrival";
    private static final String KEY_NOTIFICATION_STATUS = "notification_status";
    private static final String KEY_GPS_ENABLED = "gps_enabled";
    /** Stamp counts last shown per stamp card id, as a JSON object of card id to count. */
    public static final String KEY_STAMP_COUNTS = "stamp_counts";
    /** How many first-arrival coupon arrivals the user has already seen. */
    public static final String KEY_ARRIVAL_COUNT = "arrival_count";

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
     * @return the stamp count last shown for each stamp card id, or null when none was saved or the saved value is unreadable
     */
    public HashMap<String, Integer> getStampCounts() {
        final String json = preferences.getString(KEY_STAMP_COUNTS, null);
        if (json == null) {
            return null;
        }
        try {
            final JSONObject object = new JSONObject(json);
            final HashMap<String, Integer> counts = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                final String key = keys.next();
                counts.put(key, object.isNull(key) ? null : object.getInt(key));
            }
            return counts;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * @return how many first-arrival coupon arrivals the user has already seen (0 when none was saved)
     */
    public int getArrivalCount() {
        return preferences.getInt(KEY_ARRIVAL_COUNT, 0);
    }
}
