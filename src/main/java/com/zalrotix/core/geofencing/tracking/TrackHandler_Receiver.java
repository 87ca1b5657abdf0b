/*
 * Dispatches tracking broadcasts to TrackHandler by action string, passing collaborators that
 * TrackProvider builds for the current Context and intent. Only start, stop and pos receive a
 * clock. Only scan_timeout and pos are handled without the intent itself. Settings go to the scan,
 * location, scan_timeout and start paths. Missing or unknown actions return without doing
 * anything.
 */
package com.zalrotix.core.geofencing.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class TrackHandler_Receiver extends BroadcastReceiver {

    /**
     * Static, so one handler and provider are shared by every receiver instance in the process.
     */
    private static final TrackHandler handler = new TrackHandler();
    private static final TrackProvider provider = new TrackProvider();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A null action must exit before the switch, because switching on a null String throws
        // NullPointerException.
        String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            return;
        }

        switch (action) {
            case "bleScan":
                handler.handleBleScan(context,
                        intent,
                        provider.provideLogger(),
                        provider.provideStateStore(context),
                        provider.provideLogEntry(context, intent),
                        provider.provideSettings(context));
                break;
            case "wifiScan":
                handler.handleWifiScan(context,
                        intent,
                        provider.provideLogger(),
                        provider.provideStateStore(context),
                        provider.provideLogEntry(context, intent),
                        provider.provideSettings(context));
                break;
            case "location":
                handler.handleLocation(context,
                        intent,
                        provider.provideLogger(),
                        provider.provideStateStore(context),
                        provider.provideLogEntry(context, intent),
                        provider.provideSettings(context));
                break;
            // The two timeout actions take different arguments. loc_timeout receives the intent
            // but no settings, while scan_timeout receives settings but no intent.
            case "loc_timeout":
                handler.handleLocTimeout(context,
                        intent,
                        provider.provideLogger(),
                        provider.provideStateStore(context),
                        provider.provideLogEntry(context, intent));
                break;
            case "scan_timeout":
                handler.handleScanTimeout(context,
                        provider.provideLogger(),
                        provider.provideStateStore(context),
                        provider.provideLogEntry(context, intent),
                        provider.provideSettings(context));
                break;
            case "start":
                handler.handleStart(context,
                        intent,
                        provider.provideClock(),
                        provider.provideLogger(),
                        provider.provideStateStore(context),
                        provider.provideLogEntry(context, intent),
                        provider.provideSettings(context));
                break;
            case "stop":
                handler.handleStop(context,
                        intent,
                        provider.provideClock(),
                        provider.provideLogger(),
                        provider.provideStateStore(context),
                        provider.provideLogEntry(context, intent));
                break;
            // Pos receives only the clock, logger, state store and log entry, with neither the
            // intent nor settings.
            case "pos":
                handler.handlePos(context,
                        provider.provideClock(),
                        provider.provideLogger(),
                        provider.provideStateStore(context),
                        provider.provideLogEntry(context, intent));
                break;
        }
    }
}
