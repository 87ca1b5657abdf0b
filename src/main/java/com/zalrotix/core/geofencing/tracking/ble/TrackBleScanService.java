/*
 * Service counterpart of the tracking BLE receiver: it gives the base scan service a
 * TrackBleScanAdapter over a TrackingState, with the service itself serving as the Context.
 */
package com.zalrotix.core.geofencing.tracking.ble;

import com.zalrotix.api.internal.blescan.BleScanHandler;
import com.zalrotix.api.internal.blescan.BleScanService;
import com.zalrotix.api.internal.tracking.TrackBleScanResult;
import com.zalrotix.api.internal.tracking.TrackingState;

public class TrackBleScanService extends BleScanService<TrackBleScanResult> {

    /**
     * Passes its own fully qualified class name to the superclass constructor.
     */
    public TrackBleScanService() {
        super(TrackBleScanService.class.getName());
    }

    @Override
    public BleScanHandler<TrackBleScanResult> createScanHandler() {
        return new TrackBleScanAdapter(new TrackingState(this));
    }
}
