package com.zalrotix.core.geofencing.wifi;

import com.zalrotix.core.geofencing.wifinearby.WifiNearbyProvider;

/**
 * Provides the parts of Wi-Fi genre geofencing (its own state).
 */
public class WifiGenreProvider extends WifiNearbyProvider {

    @Override
    protected String stateName() {
        return "com.zalrotix.wifigenre.state";
    }
}
