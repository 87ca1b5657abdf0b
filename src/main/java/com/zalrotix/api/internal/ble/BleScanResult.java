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
    /** The iBeacons seen, as "uuid:major:minor" (uuid in lower case). */
    public final ArrayList<String> beacons = new ArrayList<>();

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
                String beacon = r.getScanRecord() != null ? iBeaconId(r.getScanRecord().getManufacturerSpecificData(0x004C)) : null;
                if (beacon != null) {
                    beacons.add(beacon);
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
        return intent.putStringArrayListExtra("devices", addresses).putExtra("rssis", levels)
                .putStringArrayListExtra("beacons", beacons);
    }

    /**
     * Reads an iBeacon frame of Apple's manufacturer data (0x02 0x15, 16-byte uuid, major, minor, power).
     *
     * @return "uuid:major:minor", or null when the data is no iBeacon frame.
     */
    public static String iBeaconId(byte[] data) {
        if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) {
            return null;
        }
        StringBuilder uuid = new StringBuilder();
        for (int i = 2; i < 18; i++) {
            if (i == 6 || i == 8 || i == 10 || i == 12) {
                uuid.append('-');
            }
            uuid.append(String.format(java.util.Locale.ENGLISH, "%02x", data[i] & 0xff));
        }
        int major = ((data[18] & 0xff) << 8) | (data[19] & 0xff);
        int minor = ((data[20] & 0xff) << 8) | (data[21] & 0xff);
        return uuid + ":" + major + ":" + minor;
    }
}
