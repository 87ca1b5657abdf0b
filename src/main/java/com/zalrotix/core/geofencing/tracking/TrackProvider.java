package com.zalrotix.core.geofencing.tracking;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalrotix.api.internal.log.BackgroundLogEntry;
import com.zalrotix.api.internal.state.ServiceStateStore;

import java.time.Clock;
import java.util.logging.Logger;

/**
 * Provides the parts of continuous detection (tracking): clock, logger, the detection state,
 * a log entry and the tracking settings.
 */
public class TrackProvider {

    public Clock provideClock() {
        return Clock.systemUTC();
    }

    public Logger provideLogger() {
        return Logger.getLogger("com.zalrotix.tracking");
    }

    public ServiceStateStore provideStateStore(Context context) {
        return new ServiceStateStore(context);
    }

    /** @return A log entry of the broadcast's action. */
    public BackgroundLogEntry provideLogEntry(Context context, Intent intent) {
        BackgroundLogEntry entry = new BackgroundLogEntry();
        entry.setTitle("継続検知");
        entry.setEvent(intent != null ? intent.getAction() : null);
        entry.setCategory("tracking");
        return entry;
    }

    public SharedPreferences provideSettings(Context context) {
        return context.getApplicationContext().getSharedPreferences("com.zalrotix.tracking.settings", Context.MODE_PRIVATE);
    }
}
