package com.zalrotix.core.geofencing.sensor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

import com.zalrotix.api.internal.data.DatabaseExecutor;
import com.zalrotix.api.internal.log.BackgroundLogEntry;

import java.time.Clock;
import java.util.logging.Logger;

/**
 * Provides the parts of the scan manager.
 */
public class SensorProvider {

    public Clock provideClock() {
        return Clock.systemUTC();
    }

    public Logger provideLogger() {
        return Logger.getLogger("com.zalrotix.scanmanager");
    }

    /** @return The scan manager's running state. */
    public SharedPreferences provideStateStore(Context context) {
        return context.getApplicationContext().getSharedPreferences("com.zalrotix.scanmanager.state", Context.MODE_PRIVATE);
    }

    /** @return The intervals set through ScanManagerClient. */
    public SharedPreferences provideSettings(Context context) {
        return context.getApplicationContext().getSharedPreferences("com.zalrotix.scanmanager.settings", Context.MODE_PRIVATE);
    }

    /** @return A log entry of the broadcast's action. */
    public BackgroundLogEntry provideLogEntry(Context context, Intent intent) {
        BackgroundLogEntry entry = new BackgroundLogEntry();
        entry.setTitle("スキャン管理");
        entry.setEvent(intent != null ? intent.getAction() : null);
        entry.setCategory("sensor");
        return entry;
    }

    /** @return The Wi-Fi scanner. */
    public WifiManager provideScanner(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** @return The Wi-Fi scan buffer. */
    public DatabaseExecutor provideRepository(Context context) {
        return new DatabaseExecutor(context);
    }

    public SensorNotifier provideNotifier(Context context) {
        return new SensorNotifier(context);
    }
}
