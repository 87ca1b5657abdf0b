/*
 * Routes geofencing broadcasts to one shared GeofenceEventHandler by their action string, building
 * each handler argument from one shared GpsParamsProvider. A broadcast with a null intent, a null
 * action or an action outside the six listed cases is dropped without any work.
 */
package com.zalrotix.core.geofencing.gps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class GpsGenreHandler_Receiver extends BroadcastReceiver {
    /**
     * Static, so one handler and one provider are created when the class loads and are reused by
     * every receiver instance that handles a broadcast.
     */
    private static final GeofenceEventHandler geofenceHandler = new GeofenceEventHandler();
    private static final GpsParamsProvider gpsParamsProvider = new GpsParamsProvider();

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            return;
        }

        // The provider methods are called again on every broadcast, left to right in argument
        // order. "stop" and "requestLocation" get no intent, and "callback" gets only settings and
        // callbacks, so those paths cannot read extras.
        switch (action) {
            case "start":
                geofenceHandler.handleStart(context, intent, gpsParamsProvider.settings(), gpsParamsProvider.callbacks(), gpsParamsProvider.geofenceRegistry(context), gpsParamsProvider.locationSource(context, intent), gpsParamsProvider.stateStore(context));
                break;
            case "stop":
                geofenceHandler.handleStop(context, gpsParamsProvider.settings(), gpsParamsProvider.callbacks(), gpsParamsProvider.geofenceRegistry(context), gpsParamsProvider.locationSource(context, intent), gpsParamsProvider.stateStore(context));
                break;
            case "location":
                geofenceHandler.handleLocation(context, intent, gpsParamsProvider.settings(), gpsParamsProvider.callbacks(), gpsParamsProvider.geofenceRegistry(context), gpsParamsProvider.locationSource(context, intent), gpsParamsProvider.stateStore(context));
                break;
            case "geofencing":
                geofenceHandler.handleGeofencing(context, intent, gpsParamsProvider.settings(), gpsParamsProvider.callbacks(), gpsParamsProvider.geofenceRegistry(context), gpsParamsProvider.locationSource(context, intent), gpsParamsProvider.stateStore(context));
                break;
            case "callback":
                geofenceHandler.handleCallback(context, intent, gpsParamsProvider.settings(), gpsParamsProvider.callbacks());
                break;
            case "requestLocation":
                geofenceHandler.handleRequestLocation(context, gpsParamsProvider.settings(), gpsParamsProvider.locationSource(context, intent), gpsParamsProvider.stateStore(context));
        }
    }
}
