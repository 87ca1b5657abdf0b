package com.zalrotix.api.pushlib.core.geofencing.gpsmesh;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.zalrotix.api.internal.log.BackgroundLogEntry;
import com.zalrotix.core.geofencing.gpsmesh.LocationFetcher;

/**
 * Fetches the device's latest known location for the push GPS mesh (see {@link LocationFetcher}) and hands it to
 * the push mesh handler as a "location" broadcast.
 */
final class BackgroundFetcher {

    private static final String RECEIVER = "com.zalrotix.api.pushlib.core.geofencing.gpsmesh.GpsPushMeshHandler_Receiver";

    private BackgroundFetcher() {
    }

    /** The outcome of a fetch: an error text, an exception, or the location. */
    static final class FetchResult {
        String error;
        Exception exception;
        Location location;
    }

    static FetchResult fetch(Context context, BackgroundLogEntry logEntry) {
        LocationFetcher.FetchResult fetched = LocationFetcher.fetchLocation(context, logEntry);
        FetchResult result = new FetchResult();
        result.error = fetched.error;
        result.exception = fetched.exception;
        result.location = fetched.location;
        if (result.error == null && result.exception == null && result.location != null) {
            context.sendBroadcast(new Intent("location").setClassName(context, RECEIVER)
                    .putExtra("location", result.location));
        }
        return result;
    }
}
