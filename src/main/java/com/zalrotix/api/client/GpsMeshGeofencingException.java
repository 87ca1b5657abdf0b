package com.zalrotix.api.client;

import com.zalrotix.api.GeofencingException;

/**
 * An error of GpsMesh geofencing, delivered through the result PendingIntent.
 */
public class GpsMeshGeofencingException extends GeofencingException {

    public GpsMeshGeofencingException(int err) {
        super(err);
    }

    public GpsMeshGeofencingException(String message, int err) {
        super(message, err);
    }
}
