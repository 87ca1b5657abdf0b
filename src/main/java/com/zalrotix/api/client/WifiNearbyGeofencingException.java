package com.zalrotix.api.client;

import com.zalrotix.api.GeofencingException;

/**
 * An error of WifiNearby geofencing, delivered through the result PendingIntent.
 */
public class WifiNearbyGeofencingException extends GeofencingException {

    public WifiNearbyGeofencingException(int err) {
        super(err);
    }

    public WifiNearbyGeofencingException(String message, int err) {
        super(message, err);
    }
}
