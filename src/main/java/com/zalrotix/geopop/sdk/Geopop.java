/*
 * Forwards check-in and check-out events from beacon, GPS, Wi-Fi and personal geofence sources to
 * Geopop. The beacon, GPS and Wi-Fi entry points unwrap the GeoPoint from their info object and
 * pass it to putGeopoint, which drops tracked points and wraps the rest in a GeopopEventInfo
 * flagged false. Personal geofences build the same wrapper flagged true. Both paths hand off to
 * EventSender.sendEvent. Separately, checkGeoPointId asks GeopopIntentService to update rules, and
 * start asks it for a segment rule update and an undelivered check.
 */
package com.zalrotix.geopop.sdk;

import android.content.Context;

import com.zalrotix.api.GeoPoint;
import com.zalrotix.api.event.ble.BeaconEventInfo;
import com.zalrotix.api.event.gps.GpsEventInfo;
import com.zalrotix.api.event.wifi.WifiEventInfo;
import com.zalrotix.geopop.sdk.util.EventSender;
import com.zalrotix.geopop.sdk.util.SharedPrefs;
import com.zalrotix.geopop.sdk.util.SdkPreferences;
import com.zalrotix.geopop.sdk.model.GeopopEventInfo;
import com.zalrotix.geopop.sdk.model.placekind.GeopointId;
import com.zalrotix.geopop.sdk.service.GeopopIntentService;

import jp.quavalor.popinfo.sdk.Popinfo;

/**
 * Entry point for passing iBeacon, GPS, Wi-Fi and personal geofence events to Geopop.
 */
public class Geopop {

    /**
     * Package-private constructor; every method is static, so callers never need an instance.
     */
    Geopop() {
    }

    public static void putPersonalGeofence(Context context, long geopointId, String locationCode, EventType eventType) {
        if (context == null || eventType == null) {
            return;
        }
        // The true flag marks a personal geofence; putGeopoint builds the same object with false.
        GeopopEventInfo geopopEventInfo = new GeopopEventInfo(geopointId, locationCode, true);
        EventSender.sendEvent(context, geopopEventInfo, eventType);
    }

    public static void putGeopoint(Context context, GeoPoint point, EventType eventType) {
        if (context == null || eventType == null) {
            return;
        }

        // Tracked points are not reported
        if (point.isTracked()) {
            return;
        }
        // Only untracked points get here; the point's ID and location code become the event
        // payload.
        GeopopEventInfo geopopEventInfo = new GeopopEventInfo(point.getId(), point.getLocationCode(), false);
        EventSender.sendEvent(context, geopopEventInfo, eventType);
    }

    public static void putBeaconEventInfo(Context context, BeaconEventInfo info, EventType eventType) {
        if (context == null || info == null || eventType == null) {
            return;
        }
        // The Beacon, GPS and Wi-Fi entry points all route through putGeopoint, so the
        // tracked-point filter applies to each of them.
        putGeopoint(context, info.getPoint(), eventType);
    }

    public static void putGpsEventInfo(Context context, GpsEventInfo gpsEventInfo, EventType eventType) {
        if (context == null || gpsEventInfo == null || eventType == null) {
            return;
        }
        putGeopoint(context, gpsEventInfo.getPoint(), eventType);
    }

    public static void putWifiEventInfo(Context context, WifiEventInfo info, EventType eventType) {
        if (context == null || info == null || eventType == null) {
            return;
        }
        putGeopoint(context, info.getPoint(), eventType);
    }

    /**
     * Updates the rules for the given geopoint ID on check-in or check-out.
     *
     * @param context context
     * @param geoPointId geopoint ID
     * @param eventType check-in or check-out
     */
    public static void checkGeoPointId(Context context, long geoPointId, EventType eventType) {
        GeopointId geopointId = new GeopointId(geoPointId);

        // Nothing happens when context is null or SharedPrefs reports Geopop disabled; a null
        // eventType matches neither branch and is ignored.
        if (context != null && SharedPrefs.isEnabled(context)) {
            if (eventType == EventType.CHECK_IN) {
                // The rule update receives the event type as a string identical to the enum
                // constant's name.
                GeopopIntentService.updateRules(context, geopointId, "CHECK_IN");
            } else if (eventType == EventType.CHECK_OUT) {
                GeopopIntentService.updateRules(context, geopointId, "CHECK_OUT");
            }
        }
    }

    /**
     * checkGeoPointId maps each constant to the string of the same name.
     */
    public enum EventType {
        CHECK_IN,
        CHECK_OUT
    }

    /**
     * Starts Geopop: requests the segment rule if a popinfo ID exists but no UID is stored,
     * then checks undelivered items.
     *
     * @param context context
     */
    public static void start(Context context) {

        // A segment rule is requested only when Popinfo already has an ID and no UID is stored
        // yet; the undelivered check below runs on every call.
        if (Popinfo.getPopinfoId(context) != null && (new SdkPreferences(context)).getStoredUid() == null) {
            GeopopIntentService.updateSegmentRule(context);
        }
        GeopopIntentService.undeliveredCheck(context);
    }
}
