package com.zalrotix.core.geofencing.gpsmesh;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.zalrotix.api.internal.state.ServiceState;
import com.zalrotix.api.internal.state.ServiceStateStore;
import com.zalrotix.core.geofencing.gps.GeofenceEventHandler;

import java.util.Map;

/**
 * GPS mesh geofencing: like GPS genre geofencing, but the points watched are those of the meshes near the
 * location (a nearby mesh request, then the meshes' pages' points); they are loaded anew when a location leaves
 * the search range of the meshes or the cache expires.
 */
public class MeshEventHandler extends GeofenceEventHandler {

    @Override
    protected String receiverClassName() {
        return "com.zalrotix.core.geofencing.gpsmesh.GpsMeshHandler_Receiver";
    }

    /** Starts as GPS genre geofencing does, then the background location fetch (which saves a location here). */
    @Override
    public void handleStart(Context context, Intent intent, Bundle settings, Map<String, PendingIntent> callbacks,
            SharedPreferences geofenceRegistry, LocationManager locationSource, SharedPreferences stateStore) {
        super.handleStart(context, intent, settings, callbacks, geofenceRegistry, locationSource, stateStore);
        // The background fetch runs only while the state is not idle.
        new ServiceStateStore(context).setState(ServiceState.RUNNING);
        try {
            context.startService(fetchIntent(context));
        } catch (IllegalStateException e) {
            Log.w("MeshEventHandler", "background fetch not started: " + e.getMessage());
        }
    }

    /** @return The intent of the background location fetch. */
    protected Intent fetchIntent(Context context) {
        return BackgroundFetchIntentService.createIntent(context);
    }

    /**
     * A location saved by the background fetch (extra "location"): checked like a location.
     */
    public void handleUpdateLocation(Context context, Intent intent, Bundle settings,
            Map<String, PendingIntent> callbacks, LocationManager locationSource, SharedPreferences stateStore) {
        if (intent.getParcelableExtra("location", Location.class) != null && stateStore.getBoolean("running", false)) {
            context.sendBroadcast(new Intent(intent).setAction("location").setClassName(context, receiverClassName()));
        }
    }

    @Override
    protected void loadPoints(Location location, Bundle settings, SharedPreferences geofenceRegistry,
            PointsListener listener) {
        loadMeshPoints(location, settings, geofenceRegistry, listener);
    }
}
