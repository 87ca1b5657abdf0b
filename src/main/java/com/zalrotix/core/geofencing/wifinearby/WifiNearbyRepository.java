package com.zalrotix.core.geofencing.wifinearby;

import android.content.Context;

import com.zalrotix.api.internal.data.DatabaseExecutor;

/**
 * The Wi-Fi scan buffer of nearby-Wi-Fi geofencing.
 */
public class WifiNearbyRepository extends DatabaseExecutor {

    public WifiNearbyRepository(Context context) {
        super(context);
    }
}
