package com.zalrotix.api.event.wifi;

import com.zalrotix.api.WifiPoint;
import com.zalrotix.api.event.EventInfo;

/**
 * An event about a Wi-Fi point.
 */
public interface WifiEventInfo extends EventInfo {

    @Override
    WifiPoint getPoint();
}
