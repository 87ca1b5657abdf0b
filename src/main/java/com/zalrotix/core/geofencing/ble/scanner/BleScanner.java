/*
 * Acts on BLE scan intents. "start" and "stop" turn a low-power background scan on or off, and its
 * results go to the PendingIntent of the dependencies. Any other intent is read as a scan result
 * and forwarded to the scan manager receiver as a "bleScan" broadcast.
 */
package com.zalrotix.core.geofencing.ble.scanner;

import android.annotation.SuppressLint;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalrotix.api.internal.blescan.BleScanHandler;
import com.zalrotix.api.internal.bluetooth.BleScanDependencies;
import com.zalrotix.api.internal.scan.ScanEvent;

import java.util.Collections;

/**
 * Starts ("start") and stops ("stop") the background BLE scan, whose results come back to the BLE
 * scan receiver and are handed to the scan manager as a "bleScan" broadcast.
 */
public class BleScanner implements BleScanHandler<ScanEvent> {

    private static final String SCAN_MANAGER = "com.zalrotix.core.geofencing.sensor.SensorHandler_Receiver";

    private final BleScanDependencies dependencies;

    public BleScanner(BleScanDependencies dependencies) {
        this.dependencies = dependencies;
    }

    @Override
    public ScanEvent parse(Intent intent) {
        return new ScanEvent(intent);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void handle(Context context, ScanEvent event) {
        // A null scanner makes start and stop do nothing, and no error is raised.
        BluetoothLeScanner scanner = dependencies.getScanner();
        try {
            if ("start".equals(event.action)) {
                if (scanner != null) {
                    // An empty filter list matches every device. stopScan must be given the same
                    // result PendingIntent to end this scan.
                    scanner.startScan(Collections.emptyList(),
                            new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build(),
                            dependencies.getResultIntent());
                }
            } else if ("stop".equals(event.action)) {
                if (scanner != null) {
                    scanner.stopScan(dependencies.getResultIntent());
                }
            } else if (event.errorCode == 0 && !event.addresses.isEmpty()) {
                // Only successful results with at least one address reach the scan manager; errors
                // and empty results are dropped.
                context.sendBroadcast(event.toBroadcast(new Intent("bleScan").setClassName(context, SCAN_MANAGER)));
            }
        } catch (SecurityException e) {
            // A missing permission is logged and otherwise ignored, for all three branches.
            Log.w("BleScanner", "no Bluetooth scan permission");
        }
    }
}
