package com.zalrotix.api.pushlib.core.geofencing.gpsmesh;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;

import com.zalrotix.api.internal.log.BackgroundLogEntry;
import com.zalrotix.core.geofencing.gps.GpsParamsProvider;

import java.time.Clock;

/**
 * Provides the parts of the push GPS mesh: the start settings (kept while the process lives), clock, location
 * service, a log entry and the points storage.
 */
public class MeshHelper extends GpsParamsProvider {

    @Override
    protected String storeName() {
        return "com.zalrotix.push.gpsmesh";
    }

    public android.os.Bundle provideSettings() {
        return settings();
    }

    public Clock provideClock() {
        return Clock.systemUTC();
    }

    public LocationManager provideLocationClient(Context context) {
        return locationSource(context, null);
    }

    /** @return A log entry titled with the broadcast's action. */
    public BackgroundLogEntry provideLogEntry(Context context, Intent intent) {
        BackgroundLogEntry entry = new BackgroundLogEntry();
        entry.setTitle(storeName());
        entry.setEvent(intent != null ? intent.getAction() : null);
        entry.setCategory("receiver");
        return entry;
    }

    /** @return The points watched. */
    public SharedPreferences provideStorage(Context context) {
        return geofenceRegistry(context);
    }
}
