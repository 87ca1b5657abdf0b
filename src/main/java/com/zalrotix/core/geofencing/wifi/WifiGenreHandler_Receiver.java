/*
 * Dispatches Wi-Fi genre broadcasts to WifiGenreHandler by action string, with collaborators from
 * WifiGenreProvider built per broadcast. Start and stop get the intent plus state store, log entry
 * and repository. Callback gets only the intent, clock and logger. Wi-Fi scan and timeout get
 * state, log entry and repository but not the intent. Missing or unknown actions are ignored.
 */
package com.zalrotix.core.geofencing.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class WifiGenreHandler_Receiver extends BroadcastReceiver {

    /**
     * Static, so a single handler and provider serve every receiver object in the process.
     */
    private static final WifiGenreHandler handler = new WifiGenreHandler();
    private static final WifiGenreProvider provider = new WifiGenreProvider();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // This guard is required because a switch on a null action String would throw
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
            // Callback is the only action handled without a state store, log entry or repository.
            case "callback":
                handler.handleCallback(context,
                        intent,
                        provider.provideClock(),
                        provider.provideLogger());
                break;
            // Wi-Fi scan and timeout are handled without the intent, although their log entries
            // are still built from it.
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
