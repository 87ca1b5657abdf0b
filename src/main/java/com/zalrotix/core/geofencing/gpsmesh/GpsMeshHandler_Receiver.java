/*
 * Dispatches broadcasts for the mesh variant to one shared MeshEventHandler, keyed by action
 * string, with every argument produced by a shared MeshParamsProvider. A null intent, a null
 * action or an unknown action is ignored. It accepts seven actions, adding "updateLocation" to
 * those of the GPS receiver.
 */
package com.zalrotix.core.geofencing.gpsmesh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class GpsMeshHandler_Receiver extends BroadcastReceiver {
    /**
     * Static final fields are built once when the class loads, so any state held inside the
     * handler or provider outlives each short-lived receiver instance.
     */
    private static final MeshEventHandler meshEventHandler = new MeshEventHandler();
    private static final MeshParamsProvider meshParamsProvider = new MeshParamsProvider();

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            return;
        }

        // Each case calls the provider anew for every broadcast. Arguments are evaluated left to
        // right, so settings() runs before callbacks(), geofenceRegistry(), locationSource() and
        // stateStore().
        switch (action) {
            case "start":
                meshEventHandler.handleStart(context, intent, meshParamsProvider.settings(), meshParamsProvider.callbacks(), meshParamsProvider.geofenceRegistry(context), meshParamsProvider.locationSource(context, intent), meshParamsProvider.stateStore(context));
                break;
            case "stop":
                meshEventHandler.handleStop(context, meshParamsProvider.settings(), meshParamsProvider.callbacks(), meshParamsProvider.geofenceRegistry(context), meshParamsProvider.locationSource(context, intent), meshParamsProvider.stateStore(context));
                break;
            case "location":
                meshEventHandler.handleLocation(context, intent, meshParamsProvider.settings(), meshParamsProvider.callbacks(), meshParamsProvider.geofenceRegistry(context), meshParamsProvider.locationSource(context, intent), meshParamsProvider.stateStore(context));
                break;
            case "updateLocation":
                // "updateLocation" receives no geofence registry, unlike "location" and
                // "geofencing".
                meshEventHandler.handleUpdateLocation(context, intent, meshParamsProvider.settings(), meshParamsProvider.callbacks(), meshParamsProvider.locationSource(context, intent), meshParamsProvider.stateStore(context));
                break;
            case "geofencing":
                meshEventHandler.handleGeofencing(context, intent, meshParamsProvider.settings(), meshParamsProvider.callbacks(), meshParamsProvider.geofenceRegistry(context), meshParamsProvider.locationSource(context, intent), meshParamsProvider.stateStore(context));
                break;
            case "callback":
                // "callback" gets no registry, location source or state store.
                meshEventHandler.handleCallback(context, intent, meshParamsProvider.settings(), meshParamsProvider.callbacks());
                break;
            case "requestLocation":
                meshEventHandler.handleRequestLocation(context, meshParamsProvider.settings(), meshParamsProvider.locationSource(context, intent), meshParamsProvider.stateStore(context));
        }
    }
}
