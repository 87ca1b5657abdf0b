/*
 * Turns GPS mesh geofencing start and stop requests into explicit broadcasts to the mesh handler
 * receiver and returns each outcome as an already completed Task. A start carries the caller's
 * PendingIntent and four mesh settings as extras. It is preceded by a separate "start" broadcast
 * to the scan manager, which is the receiver that SensorHandler's "main" alarm uses to hand on
 * locations and Wi-Fi scans. The Task reports only whether the system accepted the broadcast, not
 * what the receiver did with it.
 */
package com.zalrotix.core.geofencing.gpsmesh;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalrotix.api.client.GpsMeshGeofencingClient;
import com.zalrotix.api.client.GpsMeshGeofencingSettings;
import com.zalrotix.api.internal.task.TaskCompleter;
import com.zalrotix.api.task.Task;

/**
 * Hands start/stop requests to {@code GpsMeshHandler_Receiver} as "start"/"stop" broadcasts, the settings and
 * the result PendingIntent as extras.
 */
public class GpsMeshGeofencingClientImpl implements GpsMeshGeofencingClient {

    /**
     * Both class names are resolved against this app's package by setClassName, so the broadcasts
     * stay explicit.
     */
    private static final String RECEIVER = "com.zalrotix.core.geofencing.gpsmesh.GpsMeshHandler_Receiver";

    private static final String SCAN_MANAGER = "com.zalrotix.core.geofencing.sensor.SensorHandler_Receiver";

    private final Context context;

    public GpsMeshGeofencingClientImpl(Context context) {
        // The application context is kept so that the client outlives any Activity that created it
        // without holding it.
        this.context = context.getApplicationContext();
    }

    @Override
    public Task<Void> startGeofencing(GpsMeshGeofencingSettings settings, PendingIntent pendingIntent) {
        // Both checks run before anything is sent, so a null argument throws instead of completing
        // the Task with an error.
        if (settings == null) {
            throw new IllegalArgumentException("settings must not be null.");
        }
        if (pendingIntent == null) {
            throw new IllegalArgumentException("pendingIntent must not be null.");
        }
        Intent intent = createIntent("start");
        intent.putExtra("pending_intent", pendingIntent);
        // Each setting travels under its own "settings_" key, next to the same "pending_intent"
        // key that the GPS genre client uses.
        intent.putExtra("settings_cacheExpirationDuration", settings.getCacheExpirationDuration());
        intent.putExtra("settings_jobId", settings.getJobId());
        intent.putExtra("settings_locationRequestInterval", settings.getLocationRequestInterval());
        intent.putExtra("settings_maxCacheCount", settings.getMaxCacheCount());
        // The scan manager feeds geofencing with locations and scans.
        context.sendBroadcast(new Intent("start").setClassName(context, SCAN_MANAGER));
        // An exception from the scan manager broadcast above is not caught by send and reaches the
        // caller directly.
        return send(intent);
    }

    @Override
    public Task<Void> stopGeofencing() {
        return send(createIntent("stop"));
    }

    private Intent createIntent(String action) {
        return new Intent(action).setClassName(context, RECEIVER);
    }

    /**
     * The Task is finished before returning, either with null or with a RuntimeException thrown by
     * sendBroadcast.
     */
    private Task<Void> send(Intent intent) {
        TaskCompleter<Void> completer = new TaskCompleter<>();
        try {
            context.sendBroadcast(intent);
            completer.setResult(null);
        } catch (RuntimeException e) {
            completer.setException(e);
        }
        return completer.getTask();
    }
}
