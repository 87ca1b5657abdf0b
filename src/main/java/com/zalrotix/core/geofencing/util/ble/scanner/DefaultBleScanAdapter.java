/*
 * Records every BLE scan result in the scan state, failed and empty ones included, and forwards
 * only error-free results with at least one address to the scan manager as "bleScan".
 */
package com.zalrotix.core.geofencing.util.ble.scanner;

import android.content.Context;
import android.content.Intent;

import com.zalrotix.api.internal.ble.BleScanResult;
import com.zalrotix.api.internal.blescan.BleScanHandler;
import com.zalrotix.api.internal.blescan.BleScanState;

/**
 * Records each BLE scan result and hands it to the scan manager ("bleScan").
 */
public class DefaultBleScanAdapter implements BleScanHandler<BleScanResult> {

    private static final String SCAN_MANAGER = "com.zalrotix.core.geofencing.sensor.SensorHandler_Receiver";

    private final BleScanState state;

    public DefaultBleScanAdapter(BleScanState state) {
        this.state = state;
    }

    @Override
    public BleScanResult parse(Intent intent) {
        return new BleScanResult(intent);
    }

    @Override
    public void handle(Context context, BleScanResult result) {
        // Recorded before the filter below, so an empty scan is counted with 0 addresses; the time
        // is the wall clock at handling.
        state.recordScan(System.currentTimeMillis(), result.addresses.size());
        if (result.errorCode == 0 && !result.addresses.isEmpty()) {
            context.sendBroadcast(result.toBroadcast(new Intent("bleScan").setClassName(context, SCAN_MANAGER)));
        }
    }
}
