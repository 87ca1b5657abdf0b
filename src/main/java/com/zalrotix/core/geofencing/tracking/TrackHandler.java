/*
 * Runs the tracking side of continuous detection: handleStart stores the job id and send interval
 * and arms two alarms, a "pos" alarm that handlePos re-arms each time it fires and the log-send
 * alarm, and handleStop cancels both. While the service state is not IDLE, pos fixes, location
 * broadcasts and Wi-Fi and BLE scans each become one JSON object appended to a capped JSON array
 * under "entries" in the "com.zalrotix.tracking.log" preferences, the store TrackLogCollector
 * reads and clears. Timeouts are only logged.
 */
package com.zalrotix.core.geofencing.tracking;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.zalrotix.api.internal.log.BackgroundLogEntry;
import com.zalrotix.api.internal.log.LogPublisher;
import com.zalrotix.api.internal.schedule.AlarmScheduler;
import com.zalrotix.api.internal.state.ServiceState;
import com.zalrotix.api.internal.state.ServiceStateStore;
import com.zalrotix.core.geofencing.tracking.log.SendTrackLogIntentService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Clock;
import java.util.logging.Logger;

/**
 * Continuous detection (tracking): while running, a "pos" alarm records the device's position
 * every position interval, and location, Wi-Fi and BLE scan broadcasts are recorded too, into the
 * track log that {@link SendTrackLogIntentService} sends every send interval.
 */
public class TrackHandler {

    private static final String RECEIVER = "com.zalrotix.core.geofencing.tracking.TrackHandler_Receiver";
    /**
     * Used when the settings hold no "pos_interval": 15 × 60 × 1000 = 900,000 ms.
     */
    private static final long DEFAULT_POS_INTERVAL = 15 * 60 * 1000L;
    private static final long DEFAULT_SEND_INTERVAL = 60 * 60 * 1000L;
    /**
     * The stored log keeps at most this many entries; append drops the oldest to stay within it.
     */
    private static final int MAX_ENTRIES = 500;

    public void handleStart(Context context, Intent intent, Clock clock, Logger logger, ServiceStateStore stateStore,
            BackgroundLogEntry logEntry, SharedPreferences settings) {
        settings.edit().putInt("job_id", intent.getIntExtra("settings_jobId", 0)).apply();
        // Copies the send interval into the send service's own preferences under
        // "track_log_interval", the key TrackLogSender names; with no "send_interval" set it is
        // 3,600,000 ms.
        SendTrackLogIntentService.getPreferences(context).edit()
                .putLong("track_log_interval", settings.getLong("send_interval", DEFAULT_SEND_INTERVAL)).apply();
        // Arms only the first pos alarm; later ones are armed by handlePos, so the chain runs
        // until a pos alarm finds the state IDLE or handleStop cancels it.
        schedulePos(context, clock, settings);
        PendingIntent send = SendTrackLogIntentService.getPendingIntent(context,
                new Intent(context, SendTrackLogIntentService.class), true);
        // First log send fires at now plus the send interval, e.g. now + 3,600,000 ms by default.
        AlarmScheduler.create(context, clock.millis() + settings.getLong("send_interval", DEFAULT_SEND_INTERVAL))
                .schedule(send);
        logEntry.setMessage("継続検知を開始しました");
        LogPublisher.publish(context, logEntry);
        logger.info("tracking started, state " + stateStore.getState());
    }

    public void handleStop(Context context, Intent intent, Clock clock, Logger logger, ServiceStateStore stateStore,
            BackgroundLogEntry logEntry) {
        // FLAG_NO_CREATE returns the existing pos PendingIntent or null, so stopping when no pos
        // alarm was ever set creates nothing.
        PendingIntent pos = posIntent(context, PendingIntent.FLAG_NO_CREATE);
        if (pos != null) {
            AlarmScheduler.create(context, 0).cancel(pos);
            // Cancelling the PendingIntent after its alarm invalidates it, so a later
            // FLAG_NO_CREATE lookup returns null.
            pos.cancel();
        }
        PendingIntent send = SendTrackLogIntentService.getPendingIntent(context,
                new Intent(context, SendTrackLogIntentService.class), false);
        if (send != null) {
            AlarmScheduler.create(context, 0).cancel(send);
            send.cancel();
        }
        logEntry.setMessage("継続検知を停止しました");
        LogPublisher.publish(context, logEntry);
        logger.info("tracking stopped at " + clock.millis());
    }

    /** Records the last known position and sets the next "pos" alarm. */
    @SuppressLint("MissingPermission")
    public void handlePos(Context context, Clock clock, Logger logger, ServiceStateStore stateStore,
            BackgroundLogEntry logEntry) {
        // Returning here before rescheduling is what ends the pos alarm chain once the state is
        // IDLE.
        if (stateStore.getState() == ServiceState.IDLE) {
            return;
        }
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Keeps the newest of the two last known fixes by fix time; e.g. GPS at 1,000 ms and
            // network at 2,000 ms gives the network fix. A null fix or a null manager is skipped.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = manager == null ? null : manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // A missing permission is only logged; the next pos alarm is still set below.
            logger.warning("no location permission");
        }
        if (best != null) {
            // The entry is stamped with the clock's current time, not with the fix's own time.
            record(context, clock, "pos", best);
        }
        // This method is given no settings, so the pos interval is read from the tracking settings
        // file directly.
        SharedPreferences settings = context.getApplicationContext()
                .getSharedPreferences("com.zalrotix.tracking.settings", Context.MODE_PRIVATE);
        schedulePos(context, clock, settings);
    }

    /** Records the location of a "location" broadcast (extra "location"). */
    public void handleLocation(Context context, Intent intent, Logger logger, ServiceStateStore stateStore,
            BackgroundLogEntry logEntry, SharedPreferences settings) {
        if (stateStore.getState() == ServiceState.IDLE) {
            return;
        }
        Location location = intent.getParcelableExtra("location", Location.class);
        if (location != null) {
            // The entry is stamped with the current UTC time at receipt.
            record(context, Clock.systemUTC(), "location", location);
        }
    }

    /** Records a Wi-Fi scan broadcast (extras "ssids", "bssids"). */
    public void handleWifiScan(Context context, Intent intent, Logger logger, ServiceStateStore stateStore,
            BackgroundLogEntry logEntry, SharedPreferences settings) {
        // Only the "bssids" list is recorded, under type "wifi".
        recordScan(context, stateStore, "wifi", intent.getStringArrayListExtra("bssids"));
    }

    /** Records a BLE scan broadcast (extra "devices"). */
    public void handleBleScan(Context context, Intent intent, Logger logger, ServiceStateStore stateStore,
            BackgroundLogEntry logEntry, SharedPreferences settings) {
        recordScan(context, stateStore, "ble", intent.getStringArrayListExtra("devices"));
    }

    /**
     * Timeouts publish a log entry only, whatever the service state, and record nothing in the
     * track log.
     */
    public void handleLocTimeout(Context context, Intent intent, Logger logger, ServiceStateStore stateStore,
            BackgroundLogEntry logEntry) {
        logEntry.setMessage("位置情報の取得がタイムアウトしました");
        LogPublisher.publish(context, logEntry);
    }

    public void handleScanTimeout(Context context, Logger logger, ServiceStateStore stateStore,
            BackgroundLogEntry logEntry, SharedPreferences settings) {
        logEntry.setMessage("スキャンがタイムアウトしました");
        LogPublisher.publish(context, logEntry);
    }

    private void recordScan(Context context, ServiceStateStore stateStore, String type, java.util.List<String> ids) {
        // The IDLE state and null or empty lists record nothing, so empty scans leave no entries.
        if (stateStore.getState() == ServiceState.IDLE || ids == null || ids.isEmpty()) {
            return;
        }
        try {
            append(context, new JSONObject().put("time", System.currentTimeMillis()).put("type", type)
                    .put("ids", new JSONArray(ids)));
        } catch (JSONException ignore) {
        }
    }

    private void record(Context context, Clock clock, String type, Location location) {
        try {
            // JSONObject.put rejects NaN or infinite doubles with JSONException, which drops the
            // entry without a trace.
            append(context, new JSONObject().put("time", clock.millis()).put("type", type)
                    .put("lat", location.getLatitude()).put("lon", location.getLongitude())
                    .put("accuracy", location.getAccuracy()));
        } catch (JSONException ignore) {
        }
    }

    /**
     * Static synchronized locks on the class, so concurrent appends from any instance cannot lose
     * each other's read-modify-write of "entries".
     */
    private static synchronized void append(Context context, JSONObject entry) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("com.zalrotix.tracking.log", Context.MODE_PRIVATE);
        JSONArray entries;
        try {
            // Stored text that does not parse starts a new empty array, discarding what was there.
            entries = new JSONArray(prefs.getString("entries", "[]"));
        } catch (JSONException e) {
            entries = new JSONArray();
        }
        // At the cap the oldest entry, index 0, goes first: 500 stored becomes 499, then 500 again
        // after the put.
        if (entries.length() >= MAX_ENTRIES) {
            entries.remove(0);
        }
        entries.put(entry);
        // apply writes to disk asynchronously but updates the in-memory value at once, so the next
        // append in this process sees this entry.
        prefs.edit().putString("entries", entries.toString()).apply();
    }

    private void schedulePos(Context context, Clock clock, SharedPreferences settings) {
        AlarmScheduler.create(context, clock.millis() + settings.getLong("pos_interval", DEFAULT_POS_INTERVAL))
                .schedule(posIntent(context, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Action "pos", this receiver and request code 0 identify the alarm's PendingIntent, so
     * schedulePos and handleStop refer to the same one; FLAG_IMMUTABLE is added to every lookup.
     */
    private static PendingIntent posIntent(Context context, int flags) {
        Intent intent = new Intent("pos").setClassName(context, RECEIVER);
        return PendingIntent.getBroadcast(context, 0, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }
}
