package com.zalrotix.api.internal.scan;

import android.content.Intent;

import com.zalrotix.api.internal.ble.BleScanResult;

/**
 * A broadcast to the BLE scanner: "start" or "stop" a scan, or (no action) scan results.
 */
public class ScanEvent extends BleScanResult {

    public final String action;

    public ScanEvent(Intent intent) {
        super(intent);
        action = intent.getAction();
    }
}
