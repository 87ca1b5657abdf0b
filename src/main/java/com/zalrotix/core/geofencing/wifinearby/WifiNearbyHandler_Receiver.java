/*
 * Dispatches nearby-Wi-Fi broadcasts to WifiNearbyHandler by action string, with collaborators
 * from WifiNearbyProvider built for each broadcast. Start and stop get the intent, clock, logger,
 * state store, log entry and repository. Callback gets only the intent, clock and logger. Wi-Fi
 * scan and timeout get everything but the intent. Missing or unknown actions are dropped.
 */
package com.zalrotix.core.geofencing.wifinearby;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class WifiNearbyHandler_Receiver extends BroadcastReceiver {

    /**
     * Static, so the same handler and provider are reused across receiver instances in the
     * process.
     */
    private static final WifiNearbyHandler handler = new WifiNearbyHandler();
    private static final WifiNearbyProvider provider = new WifiNearbyProvider();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The early return for a null action is needed because switching on a null String throws
        // NullPointerException.
        String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            return;
        }

        switch (action) {
            case "start":
                handler.handleStart(context,
                        intent,
                        provider.provideClock(),
                        provider.provideLogger(),
                        provider.provideStateStore(context),
                        provider.provideLogEntry(context, intent),
                        provider.provideRepository(context));
                break;
            case "stop":
                handler.handleStop(context,
                        intent,
                        provider.provideClock(),
                        provider.provideLogger(),
                        provider.provideStateStore(context),
                        provider.provideLogEntry(context, intent),
                        provider.provideRepository(context));
                break;
            // Callback receives no state store, log entry or repository, only the intent, clock
            // and logger.
            case "callback":
                handler.handleCallback(context,
                        intent,
                        provider.provideClock(),
                        provider.provideLogger());
                break;
            // Wi-Fi scan and timeout take identical arguments and receive no intent, though the
            // log entry is still built from it.
            case "wifiScan":
                handler.handleWifiScan(context,
                        provider.provideClock(),
                        provider.provideLogger(),
                        provider.provideStateStore(context),
                        provider.provideLogEntry(context, intent),
                        provider.provideRepository(context));
                break;
            case "timeout":
                handler.handleTimeout(context,
                        provider.provideClock(),
                        provider.provideLogger(),
                        provider.provideStateStore(context),
                        provider.provideLogEntry(context, intent),
                        provider.provideRepository(context));
                break;
        }
    }
}
