/*
 * Maps the push receiver's events onto MeshEventHandler, passing the callbacks and state store
 * from one static MeshHelper alongside the caller's storage and location client. Start and stop
 * also set a fixed message on the log entry and publish it through LogPublisher after the base
 * handler returns; location and callback events publish nothing here.
 */
package com.zalrotix.api.pushlib.core.geofencing.gpsmesh;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;

import com.zalrotix.api.internal.log.BackgroundLogEntry;
import com.zalrotix.api.internal.log.LogPublisher;
import com.zalrotix.core.geofencing.gps.GpsParamsProvider;
import com.zalrotix.core.geofencing.gpsmesh.MeshEventHandler;

import java.time.Clock;

/**
 * The push GPS mesh handler: GPS mesh geofencing (see {@link MeshEventHandler}) driven by
 * {@code GpsPushMeshHandler_Receiver}, with its own points storage and state.
 */
public class GpsPushMeshHandler extends MeshEventHandler {

    /**
     * One provider is shared by all instances, and stateStore is requested again on every call
     * with the context passed in.
     */
    private static final GpsParamsProvider PARAMS = new MeshHelper();

    @Override
    protected String receiverClassName() {
        return "com.zalrotix.api.pushlib.core.geofencing.gpsmesh.GpsPushMeshHandler_Receiver";
    }

    /** @return The push background fetch, which hands a fresh location back as "location". */
    @Override
    protected Intent fetchIntent(Context context) {
        return BackgroundFetchIntentService.createServiceIntent(context);
    }

    public void onStart(Context context, Intent intent, Bundle settings, Clock clock, LocationManager locationClient,
            BackgroundLogEntry logEntry, SharedPreferences storage) {
        handleStart(context, intent, settings, PARAMS.callbacks(), storage, locationClient, PARAMS.stateStore(context));
        // Set only after handleStart returns, so an exception thrown there skips this log entry.
        logEntry.setMessage("開始しました");
        LogPublisher.publish(context, logEntry);
    }

    public void onLocation(Context context, Intent intent, Bundle settings, Clock clock,
            LocationManager locationClient, BackgroundLogEntry logEntry, SharedPreferences storage) {
        handleLocation(context, intent, settings, PARAMS.callbacks(), storage, locationClient,
                PARAMS.stateStore(context));
    }

    public void onCallback(Context context, Intent intent, Bundle settings, Clock clock) {
        handleCallback(context, intent, settings, PARAMS.callbacks());
    }

    public void onStop(Context context, Bundle settings, Clock clock, LocationManager locationClient,
            BackgroundLogEntry logEntry, SharedPreferences storage) {
        handleStop(context, settings, PARAMS.callbacks(), storage, locationClient, PARAMS.stateStore(context));
        // Published after handleStop, so the stop entry is logged only when stopping completed
        // without throwing.
        logEntry.setMessage("停止しました");
        LogPublisher.publish(context, logEntry);
    }
}
