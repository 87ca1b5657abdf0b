/*
 * Drives iBeacon genre geofencing through a chain of broadcasts and one-shot alarms. onStart marks
 * the state bundle as running with an empty inside map, tells the BLE scanner receiver to start
 * and sets the first scan alarm. Each alarm goes to onScan, which restarts the scanner and sets
 * the next alarm, so the chain continues only while running is true. onBleScan loads the points
 * through loadPoints and hands the set of seen point ids to update, which returns the new inside
 * JSON stored under "inside". onStop clears the flag and the inside map, cancels the alarm and
 * stops the scanner.
 */
package com.zalrotix.core.geofencing.ble;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalrotix.api.GeoPoint;
import com.zalrotix.api.IBeaconPoint;
import com.zalrotix.api.event.EventInfo;
import com.zalrotix.api.event.ble.IBeaconEventInfo;
import com.zalrotix.api.group.PointType;
import com.zalrotix.api.internal.log.BackgroundLogEntry;
import com.zalrotix.api.internal.log.LogPublisher;
import com.zalrotix.api.request.GenreRequest;
import com.zalrotix.core.geofencing.gps.GeofenceEventHandler;
import com.zalrotix.core.geofencing.gps.GpsParamsProvider;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * BLE genre geofencing: while started, the background BLE scan runs (restarted by a "scan" alarm every scan
 * interval); each BLE scan's iBeacons are checked against the iBeacon points of all iBeacon genres. A point is
 * entered when its beacon is seen and exited after missing from checkoutThresholdCount scans; entries and exits go
 * to the PendingIntent given at start.
 */
public class GenreHandler extends GeofenceEventHandler {

    private static final String BLE_SCANNER = "com.zalrotix.core.geofencing.ble.scanner.BleScanReceiver";
    /**
     * Used when the scanInterval setting is missing or not positive: 60 000 ms.
     */
    private static final long DEFAULT_SCAN_INTERVAL = 60 * 1000L;

    /** The result PendingIntents (shared with the GPS kinds). */
    private static final Map<String, PendingIntent> CALLBACKS = new GpsParamsProvider().callbacks();

    @Override
    protected String receiverClassName() {
        return "com.zalrotix.core.geofencing.ble.BleGenreHandler_Receiver";
    }

    /** @return The name of the points registry. */
    protected String registryName() {
        return "com.zalrotix.blegenre.points";
    }

    @Override
    protected PointType pointType() {
        return PointType.IBEACON;
    }

    @Override
    protected int genreTarget() {
        return GenreRequest.TARGET_IBEACON;
    }

    public void onStart(Context context, Intent intent, Bundle settings, AlarmManager scheduler, Bundle stateStore,
            BackgroundLogEntry logEntry, LocationManager locationClient) {
        startWatching(intent, settings, CALLBACKS, registry(context));
        // The inside map is reset to an empty JSON object, so a restart forgets earlier entries.
        stateStore.putBoolean("running", true);
        stateStore.putString("inside", "{}");
        context.sendBroadcast(new Intent("start").setClassName(context, BLE_SCANNER));
        // The first alarm is set here; onScan reschedules from then on.
        schedule(context, scheduler, settings);
        logEntry.setMessage("開始しました");
        LogPublisher.publish(context, logEntry);
    }

    /** Checks the iBeacons of a BLE scan (extra "beacons", "uuid:major:minor"). */
    public void onBleScan(final Context context, Intent intent, final Bundle stateStore, Bundle settings,
            AlarmManager scheduler, BackgroundLogEntry logEntry, LocationManager locationClient) {
        // Scan results that arrive after onStop, or before onStart, are ignored.
        if (!stateStore.getBoolean("running", false)) {
            return;
        }
        List<String> beacons = intent.getStringArrayListExtra("beacons");
        final Set<String> seenBeacons = new HashSet<>();
        if (beacons != null) {
            for (String beacon : beacons) {
                // Lower-casing with a fixed locale matches beaconId, so "ABC:1:2" from the scanner
                // equals a point with uuid abc, major 1 and minor 2.
                seenBeacons.add(beacon.toLowerCase(Locale.ENGLISH));
            }
        }
        // At least one missed scan is required; a setting of 0 or a negative value becomes 1.
        final int threshold = Math.max(1, settings.getInt("settings_checkoutThresholdCount", 1));
        // The last location kept in the state bundle, which may be null, is passed to loadPoints
        // along with the settings and the registry.
        loadPoints(stateStore.getParcelable("location", Location.class), settings, registry(context),
                new PointsListener() {
                    @Override
                    public void onPoints(List<GeoPoint> points) {
                        Set<Long> seen = new HashSet<>();
                        for (GeoPoint point : points) {
                            // Only iBeacon points whose uuid:major:minor appeared in this scan
                            // count as seen; other point kinds never do.
                            if (point instanceof IBeaconPoint && seenBeacons.contains(beaconId((IBeaconPoint) point))) {
                                seen.add(point.getId());
                            }
                        }
                        // Reading the old inside map and storing the result of update happen under
                        // one lock on the bundle, so other code synchronizing on the same bundle
                        // cannot interleave and lose an update.
                        synchronized (stateStore) {
                            stateStore.putString("inside", update(context, points, seen, threshold, CALLBACKS,
                                    stateStore.getString("inside", "{}")));
                        }
                    }
                });
    }

    public void onCallback(Context context, Intent intent, Bundle stateStore, Bundle settings) {
        handleCallback(context, intent, settings, CALLBACKS);
    }

    /** Restarts the scan and its alarm when started (e.g. after the scan stopped). */
    public void onRepair(Context context, Bundle stateStore, AlarmManager scheduler, BackgroundLogEntry logEntry) {
        if (stateStore.getBoolean("running", false)) {
            context.sendBroadcast(new Intent("start").setClassName(context, BLE_SCANNER));
            // Bundle.EMPTY carries no scanInterval, so the repaired alarm always uses the
            // 60-second default until the next onScan reads the real settings.
            schedule(context, scheduler, Bundle.EMPTY);
            logEntry.setMessage("スキャンを再開しました");
            LogPublisher.publish(context, logEntry);
        }
    }

    /** The scan alarm: restarts the background scan and sets the next alarm. */
    public void onScan(Context context, Bundle stateStore, Bundle settings, AlarmManager scheduler,
            BackgroundLogEntry logEntry) {
        // Skipping both steps when not running is what ends the alarm chain after onStop.
        if (stateStore.getBoolean("running", false)) {
            context.sendBroadcast(new Intent("start").setClassName(context, BLE_SCANNER));
            schedule(context, scheduler, settings);
        }
    }

    public void onStop(Context context, Bundle stateStore, AlarmManager scheduler, Bundle settings,
            BackgroundLogEntry logEntry, LocationManager locationClient) {
        stateStore.putBoolean("running", false);
        stateStore.putString("inside", "{}");
        // A null scheduler only skips the cancel; the stop broadcast and stopWatching still run.
        if (scheduler != null) {
            // Cancelling works because scanIntent rebuilds an equal PendingIntent: same request
            // code 0, action "scan" and target class.
            scheduler.cancel(scanIntent(context));
        }
        context.sendBroadcast(new Intent("stop").setClassName(context, BLE_SCANNER));
        stopWatching(settings, CALLBACKS, registry(context));
        logEntry.setMessage("停止しました");
        LogPublisher.publish(context, logEntry);
    }

    /** @return The points registry. */
    protected SharedPreferences registry(Context context) {
        return context.getApplicationContext().getSharedPreferences(registryName(), Context.MODE_PRIVATE);
    }

    private void schedule(Context context, AlarmManager scheduler, Bundle settings) {
        long interval = settings.getLong("settings_scanInterval", 0);
        if (scheduler != null) {
            // set is a one-shot RTC_WAKEUP alarm: with scanInterval 30000 it fires 30 s from now,
            // and with 0 or no value it fires 60 s from now.
            scheduler.set(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + (interval > 0 ? interval : DEFAULT_SCAN_INTERVAL), scanIntent(context));
        }
    }

    private PendingIntent scanIntent(Context context) {
        // Request code 0 and a fixed action give one shared PendingIntent, so AlarmManager
        // replaces the pending alarm on each schedule call instead of stacking alarms.
        return PendingIntent.getBroadcast(context, 0, new Intent("scan").setClassName(context, receiverClassName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static String beaconId(IBeaconPoint point) {
        return (point.getUuid() + ":" + point.getMajor() + ":" + point.getMinor()).toLowerCase(Locale.ENGLISH);
    }

    @Override
    protected EventInfo eventInfo(GeoPoint point) {
        // Throws ClassCastException for any point that is not an IBeaconPoint.
        return new IBeaconPointEvent((IBeaconPoint) point);
    }

    /**
     * An iBeacon point event of a geofencing result.
     */
    public static class IBeaconPointEvent implements IBeaconEventInfo {

        private final IBeaconPoint point;

        public IBeaconPointEvent(IBeaconPoint point) {
            this.point = point;
        }

        @Override
        public IBeaconPoint getPoint() {
            return point;
        }

        @Override
        public String toString() {
            return "IBeaconEventInfo[" + point + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes only the point, and createFromParcel reads back exactly that one value.
            dest.writeParcelable(point, flags);
        }

        public static final Parcelable.Creator<IBeaconPointEvent> CREATOR = new Parcelable.Creator<IBeaconPointEvent>() {
            @Override
            public IBeaconPointEvent createFromParcel(Parcel source) {
                return new IBeaconPointEvent(source.readParcelable(IBeaconPoint.class.getClassLoader(), IBeaconPoint.class));
            }

            @Override
            public IBeaconPointEvent[] newArray(int size) {
                return new IBeaconPointEvent[size];
            }
        };
    }
}
