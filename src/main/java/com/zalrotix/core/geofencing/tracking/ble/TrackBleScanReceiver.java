/*
 * Plugs tracking into the shared BLE scan receiver: whenever the base class asks for a handler, it
 * gets a TrackBleScanAdapter over a new TrackingState for the given context, typing results as
 * TrackBleScanResult.
 */
package com.zalrotix.core.geofencing.tracking.ble;

import android.content.Context;

import com.zalrotix.api.internal.blescan.BleScanHandler;
import com.zalrotix.api.internal.blescan.BleScanReceiver;
import com.zalrotix.api.internal.tracking.TrackBleScanResult;
import com.zalrotix.api.internal.tracking.TrackingState;

public class TrackBleScanReceiver extends BleScanReceiver<TrackBleScanResult> {

    @Override
    public BleScanHandler<TrackBleScanResult> createScanHandler(final Context context) {
        return new TrackBleScanAdapter(new TrackingState(context));
    }
}
