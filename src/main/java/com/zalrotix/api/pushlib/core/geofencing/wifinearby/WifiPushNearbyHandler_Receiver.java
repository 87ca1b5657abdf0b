/*
 * Dispatches Wi-Fi nearby broadcasts to a shared handler by action name. Each of the five
 * recognised actions calls its own handler method, with dependencies requested from the helper
 * again on every broadcast. "callback" receives the intent plus only the shared and default
 * providers. "wifiScan" and "timeout" get the intent only through the helper's provideForIntent. A
 * null intent, a missing action or an unknown action does nothing.
 */
package com.zalrotix.api.pushlib.core.geofencing.wifinearby;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class WifiPushNearbyHandler_Receiver extends BroadcastReceiver {
    /**
     * Static, so every receiver instance routes through the same handler and helper.
     */
    private static final WifiPushNearbyHandler wifiPushNearbyHandler = new WifiPushNearbyHandler();
    private static final WifiPushNearbyHelper wifiPushNearbyHelper = new WifiPushNearbyHelper();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            return;
        }
        switch (action) {
            case "wifiScan":
                // The fetcher comes from the same helper method that
                // BackgroundWifiFetchIntentService calls to read and delete stored Wi-Fi records.
                wifiPushNearbyHandler.onWifiScan(context, wifiPushNearbyHelper.provideShared(), wifiPushNearbyHelper.provideDefault(), wifiPushNearbyHelper.provideForContext(context), wifiPushNearbyHelper.provideForIntent(context, intent), wifiPushNearbyHelper.getBackgroundFetcher(context));
                break;
            case "timeout":
                wifiPushNearbyHandler.onTimeout(context, wifiPushNearbyHelper.provideShared(), wifiPushNearbyHelper.provideDefault(), wifiPushNearbyHelper.provideForContext(context), wifiPushNearbyHelper.provideForIntent(context, intent), wifiPushNearbyHelper.getBackgroundFetcher(context));
                break;
            case "callback":
                wifiPushNearbyHandler.onCallback(context, intent, wifiPushNearbyHelper.provideShared(), wifiPushNearbyHelper.provideDefault());
                break;
            case "stop":
                wifiPushNearbyHandler.onStop(context, intent, wifiPushNearbyHelper.provideShared(), wifiPushNearbyHelper.provideDefault(), wifiPushNearbyHelper.provideForContext(context), wifiPushNearbyHelper.provideForIntent(context, intent), wifiPushNearbyHelper.getBackgroundFetcher(context));
                break;
            case "start":
                wifiPushNearbyHandler.onStart(context, intent, wifiPushNearbyHelper.provideShared(), wifiPushNearbyHelper.provideDefault(), wifiPushNearbyHelper.provideForContext(context), wifiPushNearbyHelper.provideForIntent(context, intent), wifiPushNearbyHelper.getBackgroundFetcher(context));
                break;
            // Unrecognised actions are dropped without any report.
            default:
                break;
        }
    }
}
