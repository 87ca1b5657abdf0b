package com.zalrotix.api.internal.tracking;

import android.content.Intent;

import com.zalrotix.api.internal.ble.BleScanResult;

/**
 * The BLE scan results delivered to continuous detection (tracking).
 */
public class TrackBleScanResult extends BleScanResult {

    public TrackBleScanResult(Intent intent) {
        super(intent);
    }
}
