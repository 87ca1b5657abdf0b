/*
 * Forwards BLE scan results to the tracking receiver as "bleScan", but only while the tracking
 * state reports running and only for error-free results with at least one address; all other
 * results are dropped without a trace.
 */
package com.zalrotix.core.geofencing.tracking.ble;

import android.content.Context;
import android.content.Intent;

import com.zalrotix.api.internal.blescan.BleScanHandler;
import com.zalrotix.api.internal.tracking.TrackBleScanResult;
import com.zalrotix.api.internal.tracking.TrackingState;

/**
 * Hands BLE scan results to continuous detection ("bleScan" to TrackHandler_Receiver) while it
 * runs.
 */
public class TrackBleScanAdapter implements BleScanHandler<TrackBleScanResult> {

    private static final String RECEIVER = "com.zalrotix.core.geofencing.tracking.TrackHandler_Receiver";

    private final TrackingState state;

    public TrackBleScanAdapter(TrackingState state) {
        this.state = state;
    }

    @Override
    public TrackBleScanResult parse(Intent intent) {
        return new TrackBleScanResult(intent);
    }

    @Override
    public void handle(Context context, TrackBleScanResult result) {
        // errorCode 0 counts as success; an empty address list or a stopped tracking state sends
        // nothing.
        if (state.isRunning() && result.errorCode == 0 && !result.addresses.isEmpty()) {
            context.sendBroadcast(result.toBroadcast(new Intent("bleScan").setClassName(context, RECEIVER)));
        }
    }
}
