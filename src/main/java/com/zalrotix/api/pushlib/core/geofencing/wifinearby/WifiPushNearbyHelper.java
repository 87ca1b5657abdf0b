/*
 * Subclass of WifiNearbyProvider for the push library: it overrides stateName with its own state
 * name and republishes the base class's provider methods under public names, each of which
 * forwards one call and returns the base class's result.
 */
package com.zalrotix.api.pushlib.core.geofencing.wifinearby;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalrotix.api.internal.data.DatabaseExecutor;
import com.zalrotix.api.internal.log.BackgroundLogEntry;
import com.zalrotix.core.geofencing.wifinearby.WifiNearbyProvider;

import java.time.Clock;
import java.util.logging.Logger;

/**
 * Provides the parts of push nearby-Wi-Fi geofencing (see {@link WifiNearbyProvider}), with its own state.
 */
public class WifiPushNearbyHelper extends WifiNearbyProvider {

    @Override
    protected String stateName() {
        return "com.zalrotix.push.wifinearby.state";
    }

    /**
     * The public names do not match the results: this one returns the clock, provideDefault the
     * logger, provideForContext the state store and provideForIntent a log entry.
     */
    public Clock provideShared() {
        return provideClock();
    }

    public Logger provideDefault() {
        return provideLogger();
    }

    public SharedPreferences provideForContext(Context context) {
        return provideStateStore(context);
    }

    public BackgroundLogEntry provideForIntent(Context context, Intent intent) {
        return provideLogEntry(context, intent);
    }

    /** @return The Wi-Fi scan buffer. */
    public DatabaseExecutor getBackgroundFetcher(Context context) {
        return provideRepository(context);
    }
}
