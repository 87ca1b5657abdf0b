/*
 * Dispatches BLE mesh broadcasts to a MeshHandler, choosing the handler method from the intent's
 * action string and passing each method the dependencies it takes from the shared MeshProvider.
 * Besides start, callback, bleScan, scan and stop, it accepts a location action, which gets a
 * location fetcher; stop also takes that fetcher instead of a scheduler. Both fields are static,
 * so every receiver instance reuses the same handler and provider.
 */
package com.zalrotix.core.geofencing.blemesh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BLEメッシュ用のMeshHandlerに指示を出すレシーバー
 *
 */
public final class BleMeshHandler_Receiver extends BroadcastReceiver {
    private static final MeshHandler meshHandler = new MeshHandler();

    private static final MeshProvider meshProvider = new MeshProvider();

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent != null ? intent.getAction() : null;
        // Null intents and intents without an action return early, because switching on a null
        // String would throw.
        if (action == null) return;

        switch (action) {
            case "start":
                meshHandler.onStart(context, intent, meshProvider.provideSettings(), meshProvider.provideScheduler(context), meshProvider.provideStateStore(), meshProvider.provideLogEntry(context, intent), meshProvider.provideLocationClient(context));
                break;
            case "location":
                meshHandler.onLocation(context, intent, meshProvider.provideSettings(), meshProvider.provideStateStore(), meshProvider.provideLocationFetcher(context), meshProvider.provideLogEntry(context, intent), meshProvider.provideLocationClient(context));
                break;
            case "callback":
                meshHandler.onCallback(context, intent, meshProvider.provideStateStore(), meshProvider.provideSettings());
                break;
            case "bleScan":
                meshHandler.onBleScan(context, intent, meshProvider.provideStateStore(), meshProvider.provideSettings(), meshProvider.provideScheduler(context), meshProvider.provideLogEntry(context, intent), meshProvider.provideLocationClient(context));
                break;
            case "scan":
                meshHandler.onScan(context, meshProvider.provideStateStore(), meshProvider.provideSettings(), meshProvider.provideScheduler(context), meshProvider.provideLogEntry(context, intent));
                break;
            case "stop":
                meshHandler.onStop(context, meshProvider.provideStateStore(), meshProvider.provideLocationFetcher(context), meshProvider.provideSettings(), meshProvider.provideLogEntry(context, intent), meshProvider.provideLocationClient(context));
                break;
            // Unknown actions fall through to this empty default and are dropped without logging.
            default:

        }
    }

}
