package com.zalrotix.core.geofencing.wifi;

import com.zalrotix.core.geofencing.wifinearby.WifiNearbyHandler;

/**
 * Wi-Fi genre geofencing: the same scan-driven entry/exit detection as nearby-Wi-Fi geofencing,
 * driven by {@code WifiGenreHandler_Receiver}.
 */
public class WifiGenreHandler extends WifiNearbyHandler {

    @Override
    protected String receiverClassName() {
        return "com.zalrotix.core.geofencing.wifi.WifiGenreHandler_Receiver";
    }
}
