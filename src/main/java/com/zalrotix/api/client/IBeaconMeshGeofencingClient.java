package com.zalrotix.api.client;

import android.app.PendingIntent;

import com.zalrotix.api.task.Task;

/**
 * Starts and stops IBeaconMesh geofencing; results are delivered through the given PendingIntent as a
 * {@link com.zalrotix.api.GeofencingResult}.
 */
public interface IBeaconMeshGeofencingClient {

    /**
     * Starts geofencing.
     *
     * @param settings The settings.
     * @param pendingIntent Receives the results.
     * @return A task completed once the request was handed to the SDK.
     */
    Task<Void> startGeofencing(IBeaconMeshGeofencingSettings settings, PendingIntent pendingIntent);

    /**
     * Stops geofencing.
     *
     * @return A task completed once the request was handed to the SDK.
     */
    Task<Void> stopGeofencing();
}
