/*
 * Reuses the nearby-Wi-Fi scan cycle and replaces its evaluation: each batch of Wi-Fi records is
 * reduced to a set of lower-cased BSSIDs and handed to an inner GeofenceEventHandler, which loads
 * the genre points through a listener and updates the "inside" state. Start stores settings and
 * callback in the inner handler before the inherited start runs; stop runs the inherited stop
 * first. The inside state lives in the handler's state preferences, the point registry in its own
 * preferences file, and the callbacks in a static map.
 */
package com.zalrotix.core.geofencing.wifi;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.zalrotix.api.GeoPoint;
import com.zalrotix.api.WifiPoint;
import com.zalrotix.api.event.EventInfo;
import com.zalrotix.api.group.PointType;
import com.zalrotix.api.internal.data.DatabaseExecutor;
import com.zalrotix.api.internal.data.WifiRecord;
import com.zalrotix.api.internal.log.BackgroundLogEntry;
import com.zalrotix.api.internal.log.LogPublisher;
import com.zalrotix.api.request.GenreRequest;
import com.zalrotix.core.geofencing.gps.GeofenceEventHandler;
import com.zalrotix.core.geofencing.gps.GpsParamsProvider;
import com.zalrotix.core.geofencing.wifinearby.WifiNearbyEventInfo;
import com.zalrotix.core.geofencing.wifinearby.WifiNearbyHandler;

import java.time.Clock;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Wi-Fi genre geofencing: the Wi-Fi scans are read as for nearby Wi-Fi (every scan interval and on "wifiScan"),
 * and checked against the Wi-Fi points of all Wi-Fi genres (genre list, their pages, the pages' points; kept for
 * the cache expiration). A point is entered when its BSSID is in a scan and exited after missing from
 * checkoutThresholdCount scans; entries and exits go to the PendingIntent given at start.
 */
public class WifiGenreHandler extends WifiNearbyHandler {

    /** The result PendingIntents (shared with the other point kinds). */
    private static final Map<String, PendingIntent> CALLBACKS = new GpsParamsProvider().callbacks();

    /**
     * One point set per handler object; its settings Bundle holds what start was given.
     */
    private final GenrePoints points = new GenrePoints();

    @Override
    protected String receiverClassName() {
        return "com.zalrotix.core.geofencing.wifi.WifiGenreHandler_Receiver";
    }

    @Override
    public void handleStart(Context context, Intent intent, Clock clock, Logger logger, SharedPreferences state,
            BackgroundLogEntry logEntry, DatabaseExecutor repository) {
        // Settings and callback are stored before the inherited start begins the scan cycle.
        points.start(context, intent);
        super.handleStart(context, intent, clock, logger, state, logEntry, repository);
    }

    @Override
    public void handleStop(Context context, Intent intent, Clock clock, Logger logger, SharedPreferences state,
            BackgroundLogEntry logEntry, DatabaseExecutor repository) {
        // The scan cycle is stopped before the point watch is removed.
        super.handleStop(context, intent, clock, logger, state, logEntry, repository);
        points.stop(context);
    }

    @Override
    protected void evaluate(Context context, List<WifiRecord> records, Logger logger, SharedPreferences state,
            BackgroundLogEntry logEntry) {
        Set<String> bssids = new HashSet<>();
        for (WifiRecord record : records) {
            if (record.bssid != null) {
                // Lower-casing with Locale.ENGLISH makes the BSSID match case-insensitive and
                // independent of the device locale; e.g. "AA:BB:CC:DD:EE:FF" becomes
                // "aa:bb:cc:dd:ee:ff". Records without a BSSID are skipped.
                bssids.add(record.bssid.toLowerCase(Locale.ENGLISH));
            }
        }
        points.check(context, bssids, state, logEntry);
    }

    /** The Wi-Fi points of the Wi-Fi genres, loaded and compared as for the other genre kinds. */
    private class GenrePoints extends GeofenceEventHandler {

        /** The settings given at start. */
        private final Bundle settings = new Bundle();

        @Override
        protected String receiverClassName() {
            // Returns the outer handler's receiver name, so both parts name the same receiver.
            return WifiGenreHandler.this.receiverClassName();
        }

        @Override
        protected PointType pointType() {
            return PointType.WIFI;
        }

        @Override
        protected int genreTarget() {
            return GenreRequest.TARGET_WIFI;
        }

        @Override
        protected EventInfo eventInfo(GeoPoint point) {
            return new WifiNearbyEventInfo((WifiPoint) point);
        }

        void start(Context context, Intent intent) {
            startWatching(intent, settings, CALLBACKS, registry(context));
        }

        void stop(Context context) {
            stopWatching(settings, CALLBACKS, registry(context));
        }

        void check(final Context context, final Set<String> bssids, final SharedPreferences state,
                final BackgroundLogEntry logEntry) {
            // The threshold passed to update below; 1 when none is stored.
            final int threshold = state.getInt("checkout_threshold", 1);
            // Points arrive through the listener, so the check finishes in onPoints, possibly
            // after this method has returned.
            loadPoints(null, settings, registry(context), new PointsListener() {
                @Override
                public void onPoints(List<GeoPoint> list) {
                    Set<Long> seen = new HashSet<>();
                    for (GeoPoint point : list) {
                        // A point counts as seen only when it is a WifiPoint whose lower-cased
                        // BSSID is in the scan set; other points never match.
                        if (point instanceof WifiPoint && ((WifiPoint) point).getBssid() != null
                                && bssids.contains(((WifiPoint) point).getBssid().toLowerCase(Locale.ENGLISH))) {
                            seen.add(point.getId());
                        }
                    }
                    // getSharedPreferences gives one instance per file within a process, so
                    // locking it serialises the read of "inside" and the write of its update
                    // across overlapping callbacks.
                    synchronized (state) {
                        state.edit().putString("inside", update(context, list, seen, threshold, CALLBACKS,
                                state.getString("inside", "{}"))).apply();
                    }
                    // E.g. 12 points with 2 found logs "地点12件中 検出2件".
                    logEntry.setMessage("地点" + list.size() + "件中 検出" + seen.size() + "件");
                    LogPublisher.publish(context, logEntry);
                }
            });
        }

        /**
         * The point registry is a separate preferences file, given to start, stop and loadPoints
         * alike.
         */
        private SharedPreferences registry(Context context) {
            return context.getApplicationContext().getSharedPreferences("com.zalrotix.wifigenre.points",
                    Context.MODE_PRIVATE);
        }
    }
}
