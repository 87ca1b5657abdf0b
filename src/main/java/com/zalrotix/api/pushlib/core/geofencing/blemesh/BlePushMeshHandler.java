/*
 * Adapts the push receiver's event calls onto MeshHandler by reordering the arguments and
 * supplying this instance's state Bundle and a LocationManager from the application context. The
 * overrides fix the receiver class, the points registry name and the fetch service intent, so the
 * base handler's broadcasts, storage and fetches go to the push-specific components.
 */
package com.zalrotix.api.pushlib.core.geofencing.blemesh;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;

import com.zalrotix.api.internal.log.BackgroundLogEntry;
import com.zalrotix.core.geofencing.blemesh.MeshHandler;

import java.time.Clock;

/**
 * The push BLE mesh handler: BLE mesh geofencing (see {@link MeshHandler}) driven by
 * {@code BlePushMeshHandler_Receiver}, with its own points storage, state and background fetch.
 */
public class BlePushMeshHandler extends MeshHandler {

    /** The running state, the beacons inside and the last location. */
    private final Bundle state = new Bundle();

    @Override
    protected String receiverClassName() {
        return "com.zalrotix.api.pushlib.core.geofencing.blemesh.BlePushMeshHandler_Receiver";
    }

    @Override
    protected String registryName() {
        return "com.zalrotix.push.blemesh.points";
    }

    /**
     * Both onLocation and onStop pass this intent to the base handler, which uses it for the
     * background fetch service.
     */
    @Override
    protected Intent fetchIntent(Context context) {
        return BackgroundBleFetchIntentService.createServiceIntent(context);
    }

    /**
     * The AlarmManager named bleScanner is passed where the base handler takes its scheduler. The
     * state Bundle is the same one every event uses, so events share state only when they reach
     * the same handler instance.
     */
    public void onStart(Context context, Intent intent, Clock clock, AlarmManager bleScanner, Bundle settings,
            BackgroundLogEntry logEntry, SharedPreferences storage) {
        onStart(context, intent, settings, bleScanner, state, logEntry, locationManager(context));
    }

    public void onBleScan(Context context, Intent intent, Bundle settings, Clock clock, AlarmManager bleScanner,
            BackgroundLogEntry logEntry, SharedPreferences storage) {
        onBleScan(context, intent, state, settings, bleScanner, logEntry, locationManager(context));
    }

    public void onLocation(Context context, Intent intent, Clock clock, Bundle settings,
            LocationManager locationClient, BackgroundLogEntry logEntry, SharedPreferences storage) {
        onLocation(context, intent, settings, state, fetchIntent(context), logEntry, locationClient);
    }

    public void onCallback(Context context, Intent intent, Bundle settings, Clock clock) {
        onCallback(context, intent, state, settings);
    }

    public void onStop(Context context, Bundle settings, LocationManager locationClient, Clock clock,
            BackgroundLogEntry logEntry, SharedPreferences storage) {
        onStop(context, state, fetchIntent(context), settings, logEntry, locationClient);
    }

    /**
     * Looked up on each call from the application context rather than from the context passed in.
     */
    private static LocationManager locationManager(Context context) {
        return (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
