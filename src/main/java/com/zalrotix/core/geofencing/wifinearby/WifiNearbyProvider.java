package com.zalrotix.core.geofencing.wifinearby;

import android.content.Context;

/**
 * Provides the parts of nearby-Wi-Fi geofencing.
 */
public class WifiNearbyProvider {

    public WifiNearbyRepository provideRepository(Context context) {
        return new WifiNearbyRepository(context);
    }
}
