/*
 * Starts and stops continuous detection by first writing the shared service state and then sending
 * explicit broadcasts to three receivers: the scan manager, the BLE scanner and the tracking
 * receiver. Start writes RUNNING and stop writes IDLE before any broadcast goes out, so the
 * tracking handler's state checks already see the new state when the first inputs or alarms
 * arrive. Only the tracking receiver's broadcast is reflected in the returned Task.
 */
package com.zalrotix.core.geofencing.tracking;

import android.content.Context;
import android.content.Intent;

import com.zalrotix.api.client.ContinuousDetectionClient;
import com.zalrotix.api.client.ContinuousDetectionSettings;
import com.zalrotix.api.internal.state.ServiceState;
import com.zalrotix.api.internal.state.ServiceStateStore;
import com.zalrotix.api.internal.task.TaskCompleter;
import com.zalrotix.api.task.Task;

/**
 * Marks the SDK's background detection as running or idle and hands start/stop to
 * {@code TrackHandler_Receiver} as "start"/"stop" broadcasts.
 */
public class ContinuousDetectionClientImpl implements ContinuousDetectionClient {

    /**
     * Explicit class names, set against this context's package, make each broadcast reach only
     * that component of the app.
     */
    private static final String RECEIVER = "com.zalrotix.core.geofencing.tracking.TrackHandler_Receiver";
    private static final String SCAN_MANAGER = "com.zalrotix.core.geofencing.sensor.SensorHandler_Receiver";
    private static final String BLE_SCANNER = "com.zalrotix.core.geofencing.ble.scanner.BleScanReceiver";

    private final Context context;

    public ContinuousDetectionClientImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Task<Void> startMonitoring(ContinuousDetectionSettings settings) {
        if (settings == null) {
            // A null settings is thrown at once, before the state is changed, not reported through
            // the Task.
            throw new IllegalArgumentException("settings must not be null.");
        }
        new ServiceStateStore(context).setState(ServiceState.RUNNING);
        // The scan manager and the BLE scanner feed detection with locations and scans.
        context.sendBroadcast(new Intent("start").setClassName(context, SCAN_MANAGER));
        context.sendBroadcast(new Intent("start").setClassName(context, BLE_SCANNER));
        Intent intent = new Intent("start").setClassName(context, RECEIVER);
        // The job id is the only setting passed on; TrackHandler.handleStart stores it as
        // "job_id", or 0 if the extra is missing.
        intent.putExtra("settings_jobId", settings.getJobId());
        return send(intent);
    }

    @Override
    public Task<Void> stopMonitoring() {
        new ServiceStateStore(context).setState(ServiceState.IDLE);
        context.sendBroadcast(new Intent("stop").setClassName(context, SCAN_MANAGER));
        context.sendBroadcast(new Intent("stop").setClassName(context, BLE_SCANNER));
        return send(new Intent("stop").setClassName(context, RECEIVER));
    }

    /**
     * The Task completes with null as soon as sendBroadcast returns; delivery is asynchronous, so
     * success means only that the broadcast was handed off, not that the receiver ran. A
     * RuntimeException from the two earlier broadcasts is thrown to the caller instead.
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
