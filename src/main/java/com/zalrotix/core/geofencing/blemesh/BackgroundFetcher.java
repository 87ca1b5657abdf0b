package com.zalrotix.core.geofencing.blemesh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.zalrotix.api.internal.log.BackgroundLogEntry;

/**
 * Fetches the device's latest known location for the BLE mesh, and hands it to the mesh handler.
 */
public final class BackgroundFetcher {

    private static final String RECEIVER = "com.zalrotix.core.geofencing.blemesh.BleMeshHandler_Receiver";

    private BackgroundFetcher() {
    }

    /** The outcome of a fetch: an error text, an exception, or the location. */
    public static final class FetchResult {
        public String error;
        public Exception exception;
        public Location location;
    }

    /**
     * Reads the newest last-known location of the GPS and network providers. The caller has
     * checked the location permission.
     */
    @SuppressLint("MissingPermission")
    public static FetchResult fetch(Context context, BackgroundLogEntry logEntry) {
        FetchResult result = new FetchResult();
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) {
                result.error = "no location service";
                return result;
            }
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (result.location == null || location.getTime() > result.location.getTime())) {
                    result.location = location;
                }
            }
            if (result.location == null) {
                result.error = "no location";
            }
        } catch (RuntimeException e) {
            result.exception = e;
        }
        return result;
    }

    /** Hands the location to the BLE mesh handler as a "location" broadcast. */
    static void publishLocation(Context context, Location location) {
        Intent intent = new Intent("location").setClassName(context, RECEIVER);
        intent.putExtra("location", location);
        context.sendBroadcast(intent);
    }
}
