package com.zalrotix.api.internal.bluetooth;

import android.app.PendingIntent;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.content.Intent;

/**
 * What the BLE scanner needs: the context, the system's BLE scanner and the PendingIntent the
 * scan results are delivered to (the BLE scan receiver).
 */
public class BleScanDependencies {

    private static final String RECEIVER = "com.zalrotix.core.geofencing.ble.scanner.BleScanReceiver";

    private final Context context;

    public BleScanDependencies(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** @return The BLE scanner, or null when Bluetooth is off or missing. */
    public BluetoothLeScanner getScanner() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null || manager.getAdapter() == null ? null : manager.getAdapter().getBluetoothLeScanner();
    }

    /** @return The PendingIntent of the scan results (mutable, as the system fills in the results). */
    public PendingIntent getResultIntent() {
        return PendingIntent.getBroadcast(context, 0, new Intent().setClassName(context, RECEIVER),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }
}
