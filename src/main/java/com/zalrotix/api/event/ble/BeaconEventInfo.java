package com.zalrotix.api.event.ble;

import com.zalrotix.api.BeaconPoint;
import com.zalrotix.api.event.EventInfo;

/**
 * An event about a beacon point.
 */
public interface BeaconEventInfo extends EventInfo {

    @Override
    BeaconPoint getPoint();
}
