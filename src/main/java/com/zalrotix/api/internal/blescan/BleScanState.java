/*
 * Keeps the time and device count of the latest BLE scan in a private preferences file, so both
 * values survive process restarts.
 */
package com.zalrotix.api.internal.blescan;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The time and size of the last BLE scan result.
 */
public class BleScanState {

    private final SharedPreferences preferences;

    public BleScanState(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("com.zalrotix.blescan.state", Context.MODE_PRIVATE);
    }

    public void recordScan(long time, int deviceCount) {
        preferences.edit().putLong("last_scan_time", time).putInt("last_device_count", deviceCount).apply();
    }

    public long getLastScanTime() {
        // Returns 0 when no scan has been recorded yet.
        return preferences.getLong("last_scan_time", 0);
    }
}
