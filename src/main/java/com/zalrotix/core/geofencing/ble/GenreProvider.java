package com.zalrotix.core.geofencing.ble;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;

import com.zalrotix.api.internal.log.BackgroundLogEntry;

/**
 * Provides the parts of BLE genre geofencing: the start settings and the state (kept while the process lives),
 * the scan alarm scheduler, a log entry and the location service.
 */
public class GenreProvider {

    private final Bundle settings = new Bundle();
    private final Bundle state = new Bundle();

    /** @return The name of this geofencing kind (log title, registry name). */
    protected String kindName() {
        return "com.zalrotix.blegenre";
    }

    /** @return The settings given at start. */
    public Bundle provideSettings() {
        return settings;
    }

    /** @return The running state and the beacons inside. */
    public Bundle provideStateStore() {
        return state;
    }

    /** @return The scheduler of the scan alarm. */
    public AlarmManager provideScheduler(Context context) {
        return (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
    }

    /** @return A log entry titled with the broadcast's action. */
    public BackgroundLogEntry provideLogEntry(Context context, Intent intent) {
        BackgroundLogEntry entry = new BackgroundLogEntry();
        entry.setTitle(kindName());
        entry.setEvent(intent != null ? intent.getAction() : null);
        entry.setCategory("receiver");
        return entry;
    }

    /** @return The location service. */
    public LocationManager provideLocationClient(Context context) {
        return (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
