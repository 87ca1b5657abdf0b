/*
 * Starts and stops nearby-Wi-Fi geofencing: start validates the settings and PendingIntent, copies
 * eight settings plus the PendingIntent into an explicit "start" broadcast for the nearby
 * receiver, and first sends a "start" to the scan manager. Stop sends only a "stop" to the nearby
 * receiver and nothing to the scan manager. The returned Task reflects only whether the receiver
 * broadcast could be sent.
 */
package com.zalrotix.core.geofencing.wifinearby;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalrotix.api.client.WifiNearbyGeofencingClient;
import com.zalrotix.api.client.WifiNearbyGeofencingSettings;
import com.zalrotix.api.internal.task.TaskCompleter;
import com.zalrotix.api.task.Task;

import java.util.ArrayList;

/**
 * Hands start/stop requests to {@code WifiNearbyHandler_Receiver} as "start"/"stop" broadcasts, the settings and
 * the result PendingIntent as extras.
 */
public class WifiNearbyGeofencingClientImpl implements WifiNearbyGeofencingClient {

    private static final String RECEIVER = "com.zalrotix.core.geofencing.wifinearby.WifiNearbyHandler_Receiver";

    private static final String SCAN_MANAGER = "com.zalrotix.core.geofencing.sensor.SensorHandler_Receiver";

    private final Context context;

    public WifiNearbyGeofencingClientImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Task<Void> startGeofencing(WifiNearbyGeofencingSettings settings, PendingIntent pendingIntent) {
        // Null arguments are thrown immediately, before any broadcast, rather than set on the
        // Task.
        if (settings == null) {
            throw new IllegalArgumentException("settings must not be null.");
        }
        if (pendingIntent == null) {
            throw new IllegalArgumentException("pendingIntent must not be null.");
        }
        Intent intent = createIntent("start");
        intent.putExtra("pending_intent", pendingIntent);
        intent.putExtra("settings_cacheExpirationDuration", settings.getCacheExpirationDuration());
        intent.putExtra("settings_checkoutThresholdCount", settings.getCheckoutThresholdCount());
        intent.putExtra("settings_jobId", settings.getJobId());
        intent.putExtra("settings_maxCacheCount", settings.getMaxCacheCount());
        intent.putExtra("settings_scanInterval", settings.getScanInterval());
        intent.putExtra("settings_scanMethod", settings.getScanMethod());
        // putStringArrayListExtra takes an ArrayList, so the filters are copied into a new one;
        // the extra then holds its own list, apart from the settings' collection.
        intent.putStringArrayListExtra("settings_ssidFilters", new ArrayList<>(settings.getSsidFilters()));
        intent.putExtra("settings_enabledCheckinNearestDeviceOnly", settings.isEnabledCheckinNearestDeviceOnly());
        // The scan manager feeds geofencing with locations and scans.
        context.sendBroadcast(new Intent("start").setClassName(context, SCAN_MANAGER));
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
     * Completes the Task once sendBroadcast returns; since delivery is asynchronous this confirms
     * only the hand-off. A failure of the scan manager broadcast in start is thrown to the caller,
     * not set on the Task.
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
