package com.zalrotix.api.event.gps;

import com.zalrotix.api.GpsPoint;
import com.zalrotix.api.event.EventInfo;

/**
 * An event about a GPS point.
 */
public interface GpsEventInfo extends EventInfo {

    @Override
    GpsPoint getPoint();
}
