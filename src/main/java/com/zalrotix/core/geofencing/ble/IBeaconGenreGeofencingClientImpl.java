/*
 * Starts and stops BLE genre geofencing by broadcasting to its handler receiver. startGeofencing
 * checks its arguments, packs the settings as "settings_"-prefixed extras next to the result
 * PendingIntent, tells the scan manager receiver to start, and then sends "start". Both start and
 * stop return a Task that completes as soon as the broadcast is sent.
 */
package com.zalrotix.core.geofencing.ble;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalrotix.api.client.IBeaconGenreGeofencingClient;
import com.zalrotix.api.client.IBeaconGenreGeofencingSettings;
import com.zalrotix.api.internal.task.TaskCompleter;
import com.zalrotix.api.task.Task;

/**
 * Hands start/stop requests to {@code BleGenreHandler_Receiver} as "start"/"stop" broadcasts, the settings and
 * the result PendingIntent as extras.
 */
public class IBeaconGenreGeofencingClientImpl implements IBeaconGenreGeofencingClient {

    private static final String RECEIVER = "com.zalrotix.core.geofencing.ble.BleGenreHandler_Receiver";

    private static final String SCAN_MANAGER = "com.zalrotix.core.geofencing.sensor.SensorHandler_Receiver";

    private final Context context;

    public IBeaconGenreGeofencingClientImpl(Context context) {
        // Only the application context is kept, so the client holds no reference to the caller's
        // own Context.
        this.context = context.getApplicationContext();
    }

    @Override
    public Task<Void> startGeofencing(IBeaconGenreGeofencingSettings settings, PendingIntent pendingIntent) {
        // Bad arguments throw at once instead of failing the returned Task.
        if (settings == null) {
            throw new IllegalArgumentException("settings must not be null.");
        }
        if (pendingIntent == null) {
            throw new IllegalArgumentException("pendingIntent must not be null.");
        }
        Intent intent = createIntent("start");
        intent.putExtra("pending_intent", pendingIntent);
        intent.putExtra("settings_checkoutThresholdCount", settings.getCheckoutThresholdCount());
        intent.putExtra("settings_scanInterval", settings.getScanInterval());
        intent.putExtra("settings_enabledCheckinNearestDeviceOnly", settings.isEnabledCheckinNearestDeviceOnly());
        // The scan manager feeds geofencing with locations and scans.
        context.sendBroadcast(new Intent("start").setClassName(context, SCAN_MANAGER));
        // The scan manager broadcast is sent outside send(), so an exception from it is thrown
        // here rather than failing the Task.
        return send(intent);
    }

    @Override
    public Task<Void> stopGeofencing() {
        // Only the handler receiver gets "stop"; the scan manager gets no broadcast here.
        return send(createIntent("stop"));
    }

    private Intent createIntent(String action) {
        return new Intent(action).setClassName(context, RECEIVER);
    }

    private Task<Void> send(Intent intent) {
        TaskCompleter<Void> completer = new TaskCompleter<>();
        try {
            // A successful Task means only that the broadcast was sent; whatever the receiver then
            // does is not reflected in the result.
            context.sendBroadcast(intent);
            completer.setResult(null);
        } catch (RuntimeException e) {
            completer.setException(e);
        }
        return completer.getTask();
    }
}
