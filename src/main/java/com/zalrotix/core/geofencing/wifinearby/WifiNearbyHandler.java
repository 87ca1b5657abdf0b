/*
 * Runs nearby-Wi-Fi enter and exit detection from broadcasts. handleStart keeps the result
 * PendingIntent in a static map, writes the filters, interval, threshold and an empty inside map
 * to the state preferences, and arms the first timeout alarm. Each timeout reads the current scan
 * results through handleWifiScan, asks the WifiManager for a new scan, and re-arms the alarm.
 * handleWifiScan buffers the records through the repository and passes them to evaluate, which
 * compares them with the JSON inside map held in state and sends ENTER and EXIT results.
 * handleStop clears the running flag and the inside map, cancels the alarm and drops the
 * PendingIntent.
 */
package com.zalrotix.core.geofencing.wifinearby;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.zalrotix.api.GeofencingResult;
import com.zalrotix.api.WifiPoint;
import com.zalrotix.api.event.EventInfo;
import com.zalrotix.api.internal.data.Database;
import com.zalrotix.api.internal.data.DatabaseExecutor;
import com.zalrotix.api.internal.data.WifiRecord;
import com.zalrotix.api.internal.log.BackgroundLogEntry;
import com.zalrotix.api.internal.log.LogPublisher;
import com.zalrotix.api.internal.schedule.AlarmScheduler;
import com.zalrotix.api.internal.transport.GeofencingResultHolder;
import com.zalrotix.api.internal.util.ParcelSerializer;

import org.json.JSONException;
import org.json.JSONObject;

import java.time.Clock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Nearby-Wi-Fi geofencing: while started, every scan interval ("timeout") the latest Wi-Fi scan
 * is read; access points whose SSID passes the filters (all when none are set) are entered when
 * first seen and exited after missing from checkoutThresholdCount scans. Entries and exits go to
 * the PendingIntent given at start as a {@link GeofencingResult}; scans are also buffered in the
 * repository for the background fetch.
 */
public class WifiNearbyHandler {

    /** Extra of the result intent (see {@link GeofencingResult#extractResult(Intent)}). */
    static final String EXTRA_RESULT = "com.zalrotix.api.EXTRA_GEOFENCING_RESULT";

    /** The result PendingIntent of each handler kind (kept while the process lives). */
    private static final Map<String, PendingIntent> RESULT_INTENTS = new HashMap<>();

    /** @return The receiver class name this handler is driven by (for its alarms). */
    protected String receiverClassName() {
        // This name keys both the RESULT_INTENTS entry and the alarm intent's target, so a
        // subclass that overrides it gets its own result receiver and its own alarm.
        return "com.zalrotix.core.geofencing.wifinearby.WifiNearbyHandler_Receiver";
    }

    public void handleStart(Context context, Intent intent, Clock clock, Logger logger, SharedPreferences state,
            BackgroundLogEntry logEntry, DatabaseExecutor repository) {
        // When the extra is absent, null is stored, and evaluate and handleCallback then send
        // nothing.
        PendingIntent resultIntent = intent.getParcelableExtra("pending_intent", PendingIntent.class);
        // The map is a plain HashMap shared by every instance, so each access holds its lock.
        synchronized (RESULT_INTENTS) {
            RESULT_INTENTS.put(receiverClassName(), resultIntent);
        }
        // A missing filter list is stored as an empty set, which evaluate treats as accepting
        // every SSID. The threshold is clamped to at least 1, so an extra of 0 becomes 1 and an
        // access point exits on its first missed scan. Resetting inside to "{}" makes a restart
        // enter every visible access point again.
        ArrayList<String> filters = intent.getStringArrayListExtra("settings_ssidFilters");
        state.edit()
                .putBoolean("running", true)
                .putStringSet("ssid_filters", filters == null ? new HashSet<String>() : new HashSet<>(filters))
                .putLong("scan_interval", intent.getLongExtra("settings_scanInterval", 60000L))
                .putInt("checkout_threshold", Math.max(1, intent.getIntExtra("settings_checkoutThresholdCount", 1)))
                .putString("inside", "{}")
                .apply();
        logEntry.setMessage("開始しました");
        LogPublisher.publish(context, logEntry);
        logger.info("wifi geofencing started");
        // No scan is read at start; the first evaluation happens at the first timeout, one scan
        // interval from now.
        scheduleNext(context, clock, state);
    }

    public void handleStop(Context context, Intent intent, Clock clock, Logger logger, SharedPreferences state,
            BackgroundLogEntry logEntry, DatabaseExecutor repository) {
        // Clearing running makes any timeout or scan broadcast that arrives later return early.
        // Emptying inside means the next start enters every visible access point again.
        state.edit().putBoolean("running", false).putString("inside", "{}").apply();
        // FLAG_NO_CREATE returns the already armed PendingIntent, or null when there is none, so
        // stopping never creates an alarm intent just to cancel it.
        PendingIntent alarm = alarmIntent(context, PendingIntent.FLAG_NO_CREATE);
        if (alarm != null) {
            AlarmScheduler.create(context, 0).cancel(alarm);
            alarm.cancel();
        }
        synchronized (RESULT_INTENTS) {
            RESULT_INTENTS.remove(receiverClassName());
        }
        logEntry.setMessage("停止しました");
        LogPublisher.publish(context, logEntry);
        logger.info("wifi geofencing stopped at " + clock.millis());
    }

    /** Hands a result intent's extras on to the result PendingIntent. */
    public void handleCallback(Context context, Intent intent, Clock clock, Logger logger) {
        // Only the extras of the incoming intent are copied into a new fill-in intent for the
        // result receiver.
        PendingIntent resultIntent;
        synchronized (RESULT_INTENTS) {
            resultIntent = RESULT_INTENTS.get(receiverClassName());
        }
        if (resultIntent == null || intent.getExtras() == null) {
            logger.info("no result receiver at " + clock.millis());
            return;
        }
        send(context, resultIntent, new Intent().putExtras(intent.getExtras()), logger);
    }

    public void handleWifiScan(Context context, Clock clock, Logger logger, SharedPreferences state,
            BackgroundLogEntry logEntry, DatabaseExecutor repository) {
        // Scans that arrive after a stop are neither buffered nor evaluated.
        if (!state.getBoolean("running", false)) {
            return;
        }
        // readScan returns an empty list when there is no WifiManager or no permission. evaluate
        // then counts every access point inside as missed.
        final List<WifiRecord> records = readScan(context, clock, logger);
        // The records are buffered in the repository before evaluation, one insert per record
        // inside a single transaction.
        repository.execute(new DatabaseExecutor.Transaction<Void, Database>() {
            @Override
            public Void run(Database database) {
                for (WifiRecord record : records) {
                    database.wifiRecordDao().insert(record);
                }
                return null;
            }
        });
        evaluate(context, records, logger, state, logEntry);
    }

    public void handleTimeout(Context context, Clock clock, Logger logger, SharedPreferences state,
            BackgroundLogEntry logEntry, DatabaseExecutor repository) {
        if (!state.getBoolean("running", false)) {
            return;
        }
        // The results already available are read before startScan is called, so this timeout
        // evaluates the earlier scan, not the one it requests.
        handleWifiScan(context, clock, logger, state, logEntry, repository);
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            wifi.startScan();
        }
        // The alarm is re-armed only while running. After a stop, the guard above returns first
        // and the timeout chain ends.
        scheduleNext(context, clock, state);
    }

    private List<WifiRecord> readScan(Context context, Clock clock, Logger logger) {
        List<WifiRecord> records = new ArrayList<>();
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return records;
        }
        try {
            List<ScanResult> results = wifi.getScanResults();
            for (ScanResult r : results == null ? new ArrayList<ScanResult>() : results) {
                // Each record is stamped with the clock at read time, not with the scan's own
                // timestamp.
                records.add(new WifiRecord(0, r.SSID, r.BSSID, r.level, clock.millis()));
            }
        } catch (SecurityException e) {
            logger.warning("no permission to read Wi-Fi scans");
        }
        return records;
    }

    /** Compares a scan's access points with those inside before; entries and exits go to the result PendingIntent. */
    protected void evaluate(Context context, List<WifiRecord> records, Logger logger, SharedPreferences state,
            BackgroundLogEntry logEntry) {
        // With an empty filter set, every record with a non-empty SSID and a BSSID counts.
        Set<String> filters = state.getStringSet("ssid_filters", new HashSet<String>());
        int threshold = state.getInt("checkout_threshold", 1);
        JSONObject inside;
        try {
            // Stored state that will not parse is replaced by an empty map, so every visible
            // access point is entered again.
            inside = new JSONObject(state.getString("inside", "{}"));
        } catch (JSONException e) {
            inside = new JSONObject();
        }
        // seen is keyed by BSSID, so a BSSID listed twice counts once and the last SSID wins.
        // Records with a null BSSID or an empty SSID are dropped.
        Map<String, String> seen = new HashMap<>();
        for (WifiRecord r : records) {
            if (r.bssid != null && r.ssid != null && !r.ssid.isEmpty() && (filters.isEmpty() || filters.contains(r.ssid))) {
                seen.put(r.bssid, r.ssid);
            }
        }
        List<EventInfo> entered = new ArrayList<>();
        List<EventInfo> exited = new ArrayList<>();
        try {
            // A seen BSSID that is not yet inside is entered. Every seen BSSID is then stored as
            // {"ssid", "missed": 0}, which resets its miss count.
            for (Map.Entry<String, String> e : seen.entrySet()) {
                if (!inside.has(e.getKey())) {
                    entered.add(new WifiNearbyEventInfo(point(e.getValue(), e.getKey())));
                }
                inside.put(e.getKey(), new JSONObject().put("ssid", e.getValue()).put("missed", 0));
            }
            // Exits are gathered in gone and removed after the loop, so the key iterator is not
            // disturbed by removal while it runs.
            Iterator<String> keys = inside.keys();
            List<String> gone = new ArrayList<>();
            while (keys.hasNext()) {
                String bssid = keys.next();
                if (seen.containsKey(bssid)) {
                    continue;
                }
                JSONObject ap = inside.getJSONObject(bssid);
                // With a threshold of 3, an access point missing from three scans in a row goes
                // missed 1, then 2, then 3 ≥ 3, and exits on the third. Seeing it again in between
                // resets the count to 0.
                int missed = ap.optInt("missed") + 1;
                if (missed >= threshold) {
                    exited.add(new WifiNearbyEventInfo(point(ap.optString("ssid"), bssid)));
                    gone.add(bssid);
                } else {
                    ap.put("missed", missed);
                }
            }
            for (String bssid : gone) {
                inside.remove(bssid);
            }
        } catch (JSONException e) {
            // On a JSON error, the map as far as it was updated is still saved, and the events
            // collected so far are still delivered.
            logger.warning("state unreadable: " + e.getMessage());
        }
        // State is saved before delivery, even when there is no result receiver, so tracking goes
        // on without one.
        state.edit().putString("inside", inside.toString()).apply();
        PendingIntent resultIntent;
        synchronized (RESULT_INTENTS) {
            resultIntent = RESULT_INTENTS.get(receiverClassName());
        }
        // Without a receiver, no log entry is published either.
        if (resultIntent == null) {
            return;
        }
        // ENTER is sent before EXIT, each as its own intent. An empty list sends nothing.
        if (!entered.isEmpty()) {
            deliver(context, resultIntent, GeofencingResult.create(GeofencingResult.EventType.ENTER, entered), logger);
        }
        if (!exited.isEmpty()) {
            deliver(context, resultIntent, GeofencingResult.create(GeofencingResult.EventType.EXIT, exited), logger);
        }
        logEntry.setMessage("入室" + entered.size() + "件 退室" + exited.size() + "件");
        LogPublisher.publish(context, logEntry);
    }

    /**
     * The id is the hash of the upper-cased BSSID, masked to an unsigned 32-bit long, so the same
     * BSSID in any letter case gets the same non-negative id. For example, a hash of -1 gives
     * 4294967295.
     */
    private static WifiPoint point(String ssid, String bssid) {
        return new WifiPoint.Builder().setSsid(ssid).setBssid(bssid).setName(ssid)
                .setId(bssid.toUpperCase(java.util.Locale.ENGLISH).hashCode() & 0xffffffffL).build();
    }

    private void deliver(Context context, PendingIntent resultIntent, GeofencingResult result, Logger logger) {
        Intent fillIn = new Intent();
        // The result travels as serialized bytes, not as a parcelable extra.
        fillIn.putExtra(EXTRA_RESULT, ParcelSerializer.toBytes(new GeofencingResultHolder(result)));
        send(context, resultIntent, fillIn, logger);
    }

    private static void send(Context context, PendingIntent resultIntent, Intent fillIn, Logger logger) {
        try {
            // If the receiver's PendingIntent has been cancelled, the event is only logged and
            // lost. The map entry stays in place.
            resultIntent.send(context, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            logger.warning("result receiver is gone");
        }
    }

    private void scheduleNext(Context context, Clock clock, SharedPreferences state) {
        // Every call builds the same PendingIntent identity (action "timeout", this receiver,
        // request code 0), and FLAG_UPDATE_CURRENT reuses it. handleStop's lookup finds this same
        // intent.
        PendingIntent alarm = alarmIntent(context, PendingIntent.FLAG_UPDATE_CURRENT);
        // The next timeout is due one interval from now. With the 60000 ms default and a clock at
        // 1000000, it is due at 1060000.
        AlarmScheduler.create(context, clock.millis() + state.getLong("scan_interval", 60000L)).schedule(alarm);
    }

    private PendingIntent alarmIntent(Context context, int flags) {
        Intent intent = new Intent("timeout").setClassName(context, receiverClassName());
        // FLAG_IMMUTABLE is added to whatever flags the caller passes.
        return PendingIntent.getBroadcast(context, 0, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }
}
