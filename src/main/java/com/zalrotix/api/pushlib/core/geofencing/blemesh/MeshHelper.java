package com.zalrotix.api.pushlib.core.geofencing.blemesh;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.zalrotix.core.geofencing.blemesh.MeshProvider;

import java.time.Clock;

/**
 * Provides the parts of the push BLE mesh: the start settings (kept while the process lives), clock, the
 * scheduler of the BLE scan rounds, location service, a log entry and the points storage.
 */
public class MeshHelper extends MeshProvider {

    @Override
    protected String kindName() {
        return "com.zalrotix.push.blemesh";
    }

    public Clock provideClock() {
        return Clock.systemUTC();
    }

    /** @return The scheduler of the BLE scan rounds. */
    public AlarmManager provideBleScanner(Context context) {
        return provideScheduler(context);
    }

    /** @return The points watched. */
    public SharedPreferences provideStorage(Context context) {
        return context.getApplicationContext().getSharedPreferences(kindName() + ".points", Context.MODE_PRIVATE);
    }
}
