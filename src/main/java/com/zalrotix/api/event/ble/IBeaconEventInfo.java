package com.zalrotix.api.event.ble;

import com.zalrotix.api.IBeaconPoint;

/**
 * This interface stores information about events by geofence of the iBeacon Point.
 */
public interface IBeaconEventInfo extends BeaconEventInfo {
    /**
     * Narrows the return type to the iBeacon-specific point.
     */
    @Override
    IBeaconPoint getPoint();
}
