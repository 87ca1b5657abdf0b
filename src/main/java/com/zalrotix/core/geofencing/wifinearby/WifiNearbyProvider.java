package com.zalrotix.core.geofencing.wifinearby;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalrotix.api.internal.log.BackgroundLogEntry;

import java.time.Clock;
import java.util.logging.Logger;

/**
 * Provides the parts of nearby-Wi-Fi geofencing: clock, logger, state, log entry and the Wi-Fi
 * scan buffer.
 */
public class WifiNearbyProvider {

    /** @return The name of this geofencing kind's state preferences. */
    protected String stateName() {
        return "com.zalrotix.wifinearby.state";
    }

    public Clock provideClock() {
        return Clock.systemUTC();
    }

    public Logger provideLogger() {
        return Logger.getLogger(stateName());
    }

    public SharedPreferences provideStateStore(Context context) {
        return context.getApplicationContext().getSharedPreferences(stateName(), Context.MODE_PRIVATE);
    }

    /** @return A log entry titled with the broadcast's action. */
    public BackgroundLogEntry provideLogEntry(Context context, Intent intent) {
        BackgroundLogEntry entry = new BackgroundLogEntry();
        entry.setTitle(stateName());
        entry.setEvent(intent != null ? intent.getAction() : null);
        entry.setCategory("receiver");
        return entry;
    }

    public WifiNearbyRepository provideRepository(Context context) {
        return new WifiNearbyRepository(context);
    }
}
