/*
 * Runs the scan manager as a self-renewing alarm chain gated by the "running" flag in the state
 * preferences. handleStart sets the flag and schedules the first "main" alarm. Each handleMain
 * hands on a location and the buffered Wi-Fi results, starts a new scan and schedules the next
 * alarm. handleStop clears the flag and cancels the pending alarm. Each forwarding handler checks
 * the flag first, so broadcasts arriving after a stop are dropped.
 */
package com.zalrotix.core.geofencing.sensor;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.zalrotix.api.internal.data.Database;
import com.zalrotix.api.internal.data.DatabaseExecutor;
import com.zalrotix.api.internal.data.WifiRecord;
import com.zalrotix.api.internal.log.BackgroundLogEntry;
import com.zalrotix.api.internal.log.LogPublisher;
import com.zalrotix.api.internal.schedule.AlarmScheduler;

import java.time.Clock;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * The scan manager: while started, a "main" alarm every location request interval starts a
 * Wi-Fi scan and hands the latest location and Wi-Fi scan to the geofencing and tracking
 * handlers; scans are buffered in the repository for the background fetch. "settings" stores
 * the intervals of ScanManagerClient.
 */
public class SensorHandler {

    private static final String RECEIVER = "com.zalrotix.core.geofencing.sensor.SensorHandler_Receiver";
    /**
     * Five minutes in milliseconds (300000), used when no location request interval has been
     * stored.
     */
    private static final long DEFAULT_INTERVAL = 5 * 60 * 1000L;

    public void handleSettings(Context context, Intent intent, Logger logger, SharedPreferences settings) {
        SharedPreferences.Editor editor = settings.edit();
        for (String key : new String[]{"settings_backgroundLocationRequestInterval", "settings_beaconScanInterval",
                "settings_locationRequestInterval", "settings_whenInUseLocationRequestInterval",
                "settings_wifiScanInterval"}) {
            long value = intent.getLongExtra(key, 0);
            // A missing, zero or negative extra leaves the stored value alone; for example,
            // sending only the Wi-Fi interval keeps an earlier location interval.
            if (value > 0) {
                editor.putLong(key, value);
            }
        }
        // Unlike the intervals, the scan method is always overwritten, and it becomes 0 when the
        // extra is absent.
        editor.putInt("settings_wifiScanMethod", intent.getIntExtra("settings_wifiScanMethod", 0)).apply();
        logger.info("scan settings stored");
    }

    public void handleStart(Context context, Intent intent, Clock clock, Logger logger, SharedPreferences state,
            WifiManager scanner, BackgroundLogEntry logEntry, DatabaseExecutor repository, SharedPreferences settings) {
        // The flag is set before scheduling so that the first "main" alarm passes its running
        // check.
        state.edit().putBoolean("running", true).apply();
        // The first round fires one interval from now, not immediately; handleResume is the way to
        // run one at once.
        scheduleMain(context, clock, settings);
        logEntry.setMessage("スキャンを開始しました");
        LogPublisher.publish(context, logEntry);
    }

    public void handleStop(Context context, Clock clock, Logger logger, SharedPreferences state,
            BackgroundLogEntry logEntry, DatabaseExecutor repository, WifiManager scanner, SensorNotifier notifier) {
        state.edit().putBoolean("running", false).apply();
        // FLAG_NO_CREATE returns the existing PendingIntent, or null when no chain was scheduled,
        // so stopping twice is harmless.
        PendingIntent main = mainIntent(context, PendingIntent.FLAG_NO_CREATE);
        if (main != null) {
            AlarmScheduler.create(context, 0).cancel(main);
            // Cancelling the PendingIntent itself also makes later NO_CREATE lookups return null.
            main.cancel();
        }
        logEntry.setMessage("スキャンを停止しました");
        LogPublisher.publish(context, logEntry);
    }

    /** Runs one scan round now, when started. */
    public void handleResume(Context context, Logger logger, BackgroundLogEntry logEntry, SharedPreferences state) {
        if (state.getBoolean("running", false)) {
            context.sendBroadcast(new Intent("main").setClassName(context, RECEIVER));
        }
    }

    @SuppressLint("MissingPermission")
    public void handleMain(Context context, Clock clock, Logger logger, SharedPreferences state,
            BackgroundLogEntry logEntry, DatabaseExecutor repository, WifiManager scanner, SensorNotifier notifier,
            SharedPreferences settings) {
        // A late alarm after a stop returns before rescheduling, which ends the chain.
        if (!state.getBoolean("running", false)) {
            return;
        }
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // The newer fix of the two providers wins: a GPS fix at time 1000 loses to a network
            // fix at time 2000, while on equal times GPS stays because the comparison is strict.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = manager == null ? null : manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // Without permission, only the location is skipped; the Wi-Fi part of the round still
            // runs.
            logger.warning("no location permission");
        }
        if (best != null) {
            notifier.notify("location", new Intent().putExtra("location", best), SensorNotifier.LOCATION_RECEIVERS);
        }
        // The scanner's current results are handed on first, then the next scan is started, so
        // each round forwards the results of the scan that the previous round requested.
        handleWifiScan(context, new Intent(), clock, logger, state, logEntry, scanner, repository, notifier);
        if (scanner != null) {
            scanner.startScan();
        }
        // The next alarm is set last, at the clock time plus the stored interval.
        scheduleMain(context, clock, settings);
    }

    /** Buffers the latest Wi-Fi scan and hands it on (extras "ssids", "bssids", "levels"). */
    public void handleWifiScan(Context context, Intent intent, Clock clock, Logger logger, SharedPreferences state,
            BackgroundLogEntry logEntry, WifiManager scanner, DatabaseExecutor repository, SensorNotifier notifier) {
        if (!state.getBoolean("running", false) || scanner == null) {
            return;
        }
        final List<WifiRecord> records = new ArrayList<>();
        try {
            List<ScanResult> results = scanner.getScanResults();
            // A null result list is treated as empty.
            for (ScanResult r : results == null ? new ArrayList<ScanResult>() : results) {
                // The id is passed as 0, and each record gets its own clock.millis() timestamp
                // read inside the loop.
                records.add(new WifiRecord(0, r.SSID, r.BSSID, r.level, clock.millis()));
            }
        } catch (SecurityException e) {
            logger.warning("no permission to read Wi-Fi scans");
            return;
        }
        // With no results, nothing is stored and no receiver is notified.
        if (records.isEmpty()) {
            return;
        }
        repository.execute(new DatabaseExecutor.Transaction<Void, Database>() {
            @Override
            public Void run(Database database) {
                for (WifiRecord record : records) {
                    database.wifiRecordDao().insert(record);
                }
                return null;
            }
        });
        ArrayList<String> ssids = new ArrayList<>();
        ArrayList<String> bssids = new ArrayList<>();
        // The three arrays are index-aligned: levels[i] belongs to ssids.get(i) and bssids.get(i).
        int[] levels = new int[records.size()];
        for (int i = 0; i < records.size(); i++) {
            ssids.add(records.get(i).ssid);
            bssids.add(records.get(i).bssid);
            levels[i] = records.get(i).level;
        }
        Intent data = new Intent().putStringArrayListExtra("ssids", ssids).putStringArrayListExtra("bssids", bssids)
                .putExtra("levels", levels);
        notifier.notify("wifiScan", data, SensorNotifier.WIFI_RECEIVERS);
    }

    /** Hands a BLE scan on. */
    public void handleBleScan(Context context, Intent intent, Clock clock, Logger logger, SharedPreferences state,
            BackgroundLogEntry logEntry, WifiManager scanner, DatabaseExecutor repository, SensorNotifier notifier) {
        // The BLE scan intent is forwarded unchanged, and only while running.
        if (state.getBoolean("running", false)) {
            notifier.notify("bleScan", intent, SensorNotifier.BLE_RECEIVERS);
        }
    }

    /** Hands a location on. */
    public void handleLocation(Context context, Intent intent, Clock clock, Logger logger, SharedPreferences state,
            BackgroundLogEntry logEntry, WifiManager scanner, DatabaseExecutor repository, SensorNotifier notifier) {
        if (state.getBoolean("running", false)) {
            notifier.notify("location", intent, SensorNotifier.LOCATION_RECEIVERS);
        }
    }

    private void scheduleMain(Context context, Clock clock, SharedPreferences settings) {
        long interval = settings.getLong("settings_locationRequestInterval", DEFAULT_INTERVAL);
        // FLAG_UPDATE_CURRENT reuses the one "main" PendingIntent, so every round schedules the
        // same alarm target.
        AlarmScheduler.create(context, clock.millis() + interval).schedule(mainIntent(context, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private static PendingIntent mainIntent(Context context, int flags) {
        Intent intent = new Intent("main").setClassName(context, RECEIVER);
        // The fixed request code 0, together with the same action and component, yields the same
        // PendingIntent each time, which lets handleStop find and cancel it; FLAG_IMMUTABLE is
        // added to every lookup.
        return PendingIntent.getBroadcast(context, 0, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }
}
