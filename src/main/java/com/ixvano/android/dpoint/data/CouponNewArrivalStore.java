package com.ixvano.android.dpoint.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixvano.android.dpoint.data.PermissionStore;
import com.ixvano.android.dpoint.enumerate.DeviceType;
import com.ixvano.android.dpoint.enumerate.DressType;
import com.ixvano.android.dpoint.enumerate.LocationPermissionState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Preference store of the app's local states: the notification permission status last reported,
 * the geo-info (location) setting and the progress of its permission request, the coupon uses to
 * send again, the coupon new-arrival count, the card dress, the license version and the saved
 * stamp counts of the stamp missions. Device support flags come from the Flutter side's
 * preferences.
 */
public class CouponNewArrivalStore {
    private static final String PREFS_NAME = "coupon_new_arrival";
    private static final String KEY_NOTIFICATION_STATUS = "notification_status";
    private static final String KEY_GEO_INFO_ENABLED = "gps_enabled";
    private static final String KEY_PERMISSION_STATE = "location_permission_state";
    private static final String KEY_RESEND_COUPON_IDS = "resend_coupon_ids";
    private static final String KEY_ARRIVAL_COUNT = "arrival_count";
    private static final String KEY_DRESS_TYPE = "dress_type";
    private static final String KEY_LICENSE_VERSION = "license_version";
    private static final String KEY_LICENSE_HTTP_STATUS = "license_http_status";
    private static final String KEY_STAMP_COUNTS = "stamp_counts";

    /** Preferences file written by Flutter's shared_preferences plugin. */
    private static final String FLUTTER_PREFS_NAME = "FlutterSharedPreferences";
    /** Flutter key of the FeliCa device flag (the plugin adds the "flutter." prefix). */
    private static final String FLUTTER_KEY_FELICA_DEVICE = "flutter.key.applicationControl.felicaDevice";

    private final Context context;
    private final SharedPreferences preferences;

    /**
     * @param context context used to open the preferences
     */
    public CouponNewArrivalStore(final Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.preferences = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Writes the default values of the states not stored yet (no new arrival, geo info off, the
     * location permission not asked), so later reads find them.
     */
    public void initialize() {
        final SharedPreferences.Editor editor = preferences.edit();
        if (!preferences.contains(KEY_ARRIVAL_COUNT)) {
            editor.putInt(KEY_ARRIVAL_COUNT, 0);
        }
        if (!preferences.contains(KEY_GEO_INFO_ENABLED)) {
            editor.putBoolean(KEY_GEO_INFO_ENABLED, false);
        }
        if (!preferences.contains(KEY_PERMISSION_STATE)) {
            editor.putString(KEY_PERMISSION_STATE, LocationPermissionState.NOT_CHECKED.name());
        }
        editor.apply();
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
     * Same setting as {@link #setGeoInfoEnabled}: whether GPS may be used for geo information.
     *
     * @param enabled whether GPS may be used for geo information
     */
    public void setGpsEnabled(final boolean enabled) {
        setGeoInfoEnabled(enabled);
    }

    /**
     * @return whether the geo-info (location) feature is switched on, false when never set
     */
    public boolean isGeoInfoEnabled() {
        return preferences.getBoolean(KEY_GEO_INFO_ENABLED, false);
    }

    /**
     * @param enabled whether the geo-info (location) feature is switched on
     */
    public void setGeoInfoEnabled(final boolean enabled) {
        preferences.edit().putBoolean(KEY_GEO_INFO_ENABLED, enabled).apply();
    }

    /**
     * @return the progress of the location permission request, NOT_CHECKED when never set
     */
    public LocationPermissionState getPermissionState() {
        final String name = preferences.getString(KEY_PERMISSION_STATE, null);
        if (name != null) {
            for (final LocationPermissionState state : LocationPermissionState.values()) {
                if (state.name().equals(name)) {
                    return state;
                }
            }
        }
        return LocationPermissionState.NOT_CHECKED;
    }

    /**
     * @param state the progress of the location permission request
     */
    public void setPermissionState(final LocationPermissionState state) {
        preferences.edit().putString(KEY_PERMISSION_STATE, state.name()).apply();
    }

    /**
     * Records that the background location permission was asked: the request is finished, and
     * the permission store notes the background request.
     */
    public void onBackgroundPermissionGranted() {
        setPermissionState(LocationPermissionState.CHECK_FINISHED);
        new PermissionStore(context).markBackgroundLocationRequested();
    }

    /**
     * @param type device capability
     * @return whether this device has it (FeliCa: the flag the app's Flutter side stored)
     */
    public boolean isDeviceSupported(final DeviceType type) {
        if (type == DeviceType.FELICA_DEVICE) {
            return context.getSharedPreferences(FLUTTER_PREFS_NAME, Context.MODE_PRIVATE)
                    .getBoolean(FLUTTER_KEY_FELICA_DEVICE, false);
        }
        return false;
    }

    /**
     * Keeps a coupon id whose use could not be confirmed by the server, to send it again.
     *
     * @param couponId coupon id
     */
    public void saveFailedCouponId(final String couponId) {
        addResendCouponId(couponId);
    }

    /**
     * Adds a coupon id to the coupon uses to send again (once each).
     *
     * @param couponId coupon id
     */
    public void addResendCouponId(final String couponId) {
        final Set<String> ids = new LinkedHashSet<>(getResendCouponIdList());
        ids.add(couponId);
        preferences.edit().putString(KEY_RESEND_COUPON_IDS, new Gson().toJson(new ArrayList<>(ids))).apply();
    }

    /**
     * Removes a coupon id from the coupon uses to send again.
     *
     * @param couponId coupon id
     */
    public void deleteResendCouponId(final String couponId) {
        final ArrayList<String> ids = getResendCouponIdList();
        if (ids.remove(couponId)) {
            preferences.edit().putString(KEY_RESEND_COUPON_IDS, new Gson().toJson(ids)).apply();
        }
    }

    /**
     * @return the coupon ids to send again, in the order they were added (empty when none)
     */
    public ArrayList<String> getResendCouponIdList() {
        final ArrayList<String> ids = fromJson(preferences.getString(KEY_RESEND_COUPON_IDS, null),
                new TypeToken<ArrayList<String>>() { });
        return ids != null ? ids : new ArrayList<String>();
    }

    /**
     * @return the number of new coupon arrivals stored, 0 when none
     */
    public int getArrivalCount() {
        return preferences.getInt(KEY_ARRIVAL_COUNT, 0);
    }

    /**
     * @return whether new coupon arrivals are stored
     */
    public boolean hasNewArrival() {
        return getArrivalCount() > 0;
    }

    /**
     * @return the card dress saved with {@link #saveDressType}, POINCO when none was saved
     */
    public DressType load() {
        final String name = preferences.getString(KEY_DRESS_TYPE, null);
        if (name != null) {
            for (final DressType type : DressType.values()) {
                if (type.name().equals(name)) {
                    return type;
                }
            }
        }
        return DressType.POINCO;
    }

    /**
     * @param type the card dress chosen
     */
    public void saveDressType(final DressType type) {
        preferences.edit().putString(KEY_DRESS_TYPE, type.name()).apply();
    }

    /**
     * @return the version of the latest license document stored, 0 when none
     */
    public long getLicenseVersion() {
        return preferences.getLong(KEY_LICENSE_VERSION, 0L);
    }

    /**
     * @return the HTTP status of the last license version check, 0 when none was stored
     */
    public int getHttpStatus() {
        return preferences.getInt(KEY_LICENSE_HTTP_STATUS, 0);
    }

    /**
     * @return the stamp counts saved per stamp mission (WeldeTor) id, or null when none were saved
     */
    public HashMap<String, Integer> getStampCounts() {
        return fromJson(preferences.getString(KEY_STAMP_COUNTS, null),
                new TypeToken<HashMap<String, Integer>>() { });
    }

    /**
     * @param counts the stamp counts per stamp mission (WeldeTor) id to save
     */
    public void setStampCounts(final HashMap<String, Integer> counts) {
        preferences.edit().putString(KEY_STAMP_COUNTS, new Gson().toJson(counts)).apply();
    }

    /** Parses a stored JSON value, null when absent or unreadable. */
    private static <T> T fromJson(final String json, final TypeToken<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type.getType());
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * Same setting as {@link #isGeoInfoEnabled}.
     *
     * @return whether GPS may be used for geo information
     */
    public boolean isGpsEnabled() {
        return isGeoInfoEnabled();
    }
}
