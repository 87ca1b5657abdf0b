package com.zalrotix.core.geofencing.gpsmesh;

import com.zalrotix.core.geofencing.gps.GpsParamsProvider;

/**
 * Provides the parts of GPS mesh geofencing (its own registry and state).
 */
public class MeshParamsProvider extends GpsParamsProvider {

    @Override
    protected String storeName() {
        return "com.zalrotix.gpsmesh";
    }
}
