package com.zalrotix.core.geofencing.blemesh;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.zalrotix.api.internal.log.BackgroundLogEntry;
import com.zalrotix.api.internal.state.ServiceState;
import com.zalrotix.api.internal.state.ServiceStateStore;
import com.zalrotix.core.geofencing.ble.GenreHandler;

/**
 * BLE mesh geofencing: like BLE genre geofencing, but the iBeacon points watched are those of the meshes near the
 * last location (from the scan manager or the background fetch, which is started at start and stopped at stop).
 */
public class MeshHandler extends GenreHandler {

    @Override
    protected String receiverClassName() {
        return "com.zalrotix.core.geofencing.blemesh.BleMeshHandler_Receiver";
    }

    @Override
    protected String registryName() {
        return "com.zalrotix.blemesh.points";
    }

    @Override
    public void onStart(Context context, Intent intent, Bundle settings, AlarmManager scheduler, Bundle stateStore,
            BackgroundLogEntry logEntry, LocationManager locationClient) {
        super.onStart(context, intent, settings, scheduler, stateStore, logEntry, locationClient);
        // The background fetch runs only while the state is not idle.
        new ServiceStateStore(context).setState(ServiceState.RUNNING);
        try {
            context.startService(fetchIntent(context));
        } catch (IllegalStateException e) {
            Log.w("MeshHandler", "background fetch not started: " + e.getMessage());
        }
    }

    /** @return The intent of the background location fetch, which hands a location back as "location". */
    protected Intent fetchIntent(Context context) {
        return BackgroundBleFetchIntentService.newIntent(context);
    }

    /** Keeps the location of a "location" broadcast (extra "location"); the next scans use its meshes. */
    public void onLocation(Context context, Intent intent, Bundle settings, Bundle stateStore, Intent locationFetcher,
            BackgroundLogEntry logEntry, LocationManager locationClient) {
        Location location = intent.getParcelableExtra("location", Location.class);
        if (location != null && stateStore.getBoolean("running", false)) {
            stateStore.putParcelable("location", location);
        }
    }

    public void onStop(Context context, Bundle stateStore, Intent locationFetcher, Bundle settings,
            BackgroundLogEntry logEntry, LocationManager locationClient) {
        context.stopService(locationFetcher);
        new ServiceStateStore(context).setState(ServiceState.IDLE);
        onStop(context, stateStore, (AlarmManager) context.getSystemService(Context.ALARM_SERVICE), settings,
                logEntry, locationClient);
    }

    @Override
    protected void loadPoints(Location location, Bundle settings, SharedPreferences geofenceRegistry,
            PointsListener listener) {
        if (location != null) {
            loadMeshPoints(location, settings, geofenceRegistry, listener);
        }
    }
}
