package com.zalrotix.core.geofencing.gps;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides the parts of GPS genre geofencing: the start settings and result PendingIntents (kept while the
 * process lives), the geofence registry (the points watched), the location source and the state.
 */
public class GpsParamsProvider {

    /** The result PendingIntents of the point geofencing kinds, by receiver class name. */
    private static final Map<String, PendingIntent> CALLBACKS = new HashMap<>();

    private final Bundle settings = new Bundle();

    /** @return The name of this geofencing kind's preferences. */
    protected String storeName() {
        return "com.zalrotix.gpsgenre";
    }

    /** @return The settings given at start. */
    public Bundle settings() {
        return settings;
    }

    /** @return The result PendingIntents, by receiver class name. */
    public Map<String, PendingIntent> callbacks() {
        return CALLBACKS;
    }

    /** @return The points watched. */
    public SharedPreferences geofenceRegistry(Context context) {
        return context.getApplicationContext().getSharedPreferences(storeName() + ".points", Context.MODE_PRIVATE);
    }

    /** @return The location service. */
    public LocationManager locationSource(Context context, Intent intent) {
        return (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** @return The running state and the points inside. */
    public SharedPreferences stateStore(Context context) {
        return context.getApplicationContext().getSharedPreferences(storeName() + ".state", Context.MODE_PRIVATE);
    }
}
