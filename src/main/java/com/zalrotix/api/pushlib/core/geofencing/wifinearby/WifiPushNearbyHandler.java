/*
 * Forwards each receiver event of push nearby-Wi-Fi geofencing, unchanged and in the same argument
 * order, to the matching handle method of WifiNearbyHandler. The only push-specific part is
 * receiverClassName, which names the push receiver the base handler works with.
 */
package com.zalrotix.api.pushlib.core.geofencing.wifinearby;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalrotix.api.internal.data.DatabaseExecutor;
import com.zalrotix.api.internal.log.BackgroundLogEntry;
import com.zalrotix.core.geofencing.wifinearby.WifiNearbyHandler;

import java.time.Clock;
import java.util.logging.Logger;

/**
 * Push nearby-Wi-Fi geofencing: nearby-Wi-Fi geofencing (see {@link WifiNearbyHandler}) driven by
 * {@code WifiPushNearbyHandler_Receiver}.
 */
public class WifiPushNearbyHandler extends WifiNearbyHandler {

    /**
     * Given as a string, so renaming the receiver class is not caught at compile time.
     */
    @Override
    protected String receiverClassName() {
        return "com.zalrotix.api.pushlib.core.geofencing.wifinearby.WifiPushNearbyHandler_Receiver";
    }

    public void onStart(Context context, Intent intent, Clock clock, Logger logger, SharedPreferences state,
            BackgroundLogEntry logEntry, DatabaseExecutor fetcher) {
        handleStart(context, intent, clock, logger, state, logEntry, fetcher);
    }

    public void onStop(Context context, Intent intent, Clock clock, Logger logger, SharedPreferences state,
            BackgroundLogEntry logEntry, DatabaseExecutor fetcher) {
        handleStop(context, intent, clock, logger, state, logEntry, fetcher);
    }

    /**
     * Unlike the other events, the callback and its base method take no preferences, log entry or
     * executor.
     */
    public void onCallback(Context context, Intent intent, Clock clock, Logger logger) {
        handleCallback(context, intent, clock, logger);
    }

    /**
     * Scan results arrive without an intent; the state, log entry and executor are passed on as
     * given.
     */
    public void onWifiScan(Context context, Clock clock, Logger logger, SharedPreferences state,
            BackgroundLogEntry logEntry, DatabaseExecutor fetcher) {
        handleWifiScan(context, clock, logger, state, logEntry, fetcher);
    }

    public void onTimeout(Context context, Clock clock, Logger logger, SharedPreferences state,
            BackgroundLogEntry logEntry, DatabaseExecutor fetcher) {
        handleTimeout(context, clock, logger, state, logEntry, fetcher);
    }
}
