/*
 * Dispatches BLE mode broadcasts to a GenreHandler, choosing the handler method from the intent's
 * action string. The receiver holds no logic of its own: each case asks the shared GenreProvider
 * for the settings, scheduler, state store, log entry or location client that method needs and
 * passes them straight through. Handler and provider sit in static fields, so every receiver
 * instance the system creates reuses the same pair.
 */
package com.zalrotix.core.geofencing.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BLEモード用のGenreHandlerに指示を出すレシーバー
 *
 */
public final class BleGenreHandler_Receiver extends BroadcastReceiver {
    /**
     * Static so the handler outlives the short-lived receiver instances Android creates for each
     * broadcast.
     */
    private static final GenreHandler genreHandler = new GenreHandler();

    private static final GenreProvider genreProvider = new GenreProvider();

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent != null ? intent.getAction() : null;
        // A null intent, or one without an action, is ignored here because switching on a null
        // String would throw.
        if (action == null) return;

        switch (action) {
            case "start":
                genreHandler.onStart(context, intent, genreProvider.provideSettings(), genreProvider.provideScheduler(context), genreProvider.provideStateStore(), genreProvider.provideLogEntry(context, intent), genreProvider.provideLocationClient(context));
                break;
            case "bleScan":
                genreHandler.onBleScan(context, intent, genreProvider.provideStateStore(), genreProvider.provideSettings(), genreProvider.provideScheduler(context), genreProvider.provideLogEntry(context, intent), genreProvider.provideLocationClient(context));
                break;
            case "callback":
                genreHandler.onCallback(context, intent, genreProvider.provideStateStore(), genreProvider.provideSettings());
                break;
            case "repair":
                genreHandler.onRepair(context, genreProvider.provideStateStore(), genreProvider.provideScheduler(context), genreProvider.provideLogEntry(context, intent));
                break;
            case "scan":
                genreHandler.onScan(context, genreProvider.provideStateStore(), genreProvider.provideSettings(), genreProvider.provideScheduler(context), genreProvider.provideLogEntry(context, intent));
                break;
            case "stop":
                genreHandler.onStop(context, genreProvider.provideStateStore(), genreProvider.provideScheduler(context), genreProvider.provideSettings(), genreProvider.provideLogEntry(context, intent), genreProvider.provideLocationClient(context));
                break;
            // Unknown actions fall into this empty default and are dropped without any log.
            default:

        }
    }
}
