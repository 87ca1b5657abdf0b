package com.zalrotix.api.internal.ble;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The BLE scan results of one PendingIntent delivery: the devices seen (address and RSSI) or the
 * scan error.
 */
public class BleScanResult {

    public final int errorCode;
    public final ArrayList<String> addresses = new ArrayList<>();
    public final ArrayList<Integer> rssis = new ArrayList<>();

    public BleScanResult(Intent intent) {
        errorCode = intent.getIntExtra(BluetoothLeScanner.EXTRA_ERROR_CODE, 0);
        List<ScanResult> results = intent.getParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT,
                ScanResult.class);
        if (results != null) {
            for (ScanResult r : results) {
                if (r.getDevice() != null) {
                    addresses.add(r.getDevice().getAddress());
                    rssis.add(r.getRssi());
                }
            }
        }
    }

    /** @return The scan results as extras of a "bleScan" broadcast ("devices", "rssis"). */
    public Intent toBroadcast(Intent intent) {
        int[] levels = new int[rssis.size()];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = rssis.get(i);
        }
        return intent.putStringArrayListExtra("devices", addresses).putExtra("rssis", levels);
    }
}
