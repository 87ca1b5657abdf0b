/*
 * BroadcastReceiver that routes each intent by its action string to the matching
 * BlePushMeshHandler method, building the arguments each step needs through MeshHelper. The
 * handler and helper are static, so one instance of each serves every broadcast in the process,
 * while settings, clock, scanner, location client, log entry and storage are asked of the helper
 * on each broadcast.
 */
package com.zalrotix.api.pushlib.core.geofencing.blemesh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BLEのプッシュメッシュで受け取るレシーバ。
 */
public final class BlePushMeshHandler_Receiver extends BroadcastReceiver {

    private final static BlePushMeshHandler handler = new BlePushMeshHandler();
    private final static MeshHelper helper = new MeshHelper();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String bleState = intent != null ? intent.getAction() : null;

        // A null intent, or an intent without an action, is ignored.
        if (bleState == null) return;

        switch (bleState) {
            case "callback" :
                // The callback action needs only settings and clock, with no scanner, location
                // client, log entry or storage.
                handler.onCallback(
                        context, intent,
                        helper.provideSettings(),
                        helper.provideClock()
                );
                break;
            case "bleScan" :
                // Scan and start receive a BLE scanner, while stop and location receive a location
                // client instead; all four also receive a log entry built from this intent, and
                // storage.
                handler.onBleScan(
                        context, intent,
                        helper.provideSettings(),
                        helper.provideClock(),
                        helper.provideBleScanner(context),
                        helper.provideLogEntry(context, intent),
                        helper.provideStorage(context)
                );
                break;
            case "stop" :
                // onStop is the only handler call given no intent.
                handler.onStop(
                        context,
                        helper.provideSettings(),
                        helper.provideLocationClient(context),
                        helper.provideClock(),
                        helper.provideLogEntry(context, intent),
                        helper.provideStorage(context)
                );
                break;
            case "start" :
                handler.onStart(
                        context, intent,
                        helper.provideClock(),
                        helper.provideBleScanner(context),
                        helper.provideSettings(),
                        helper.provideLogEntry(context, intent),
                        helper.provideStorage(context)
                );
                break;
            case "location" :
                handler.onLocation(
                        context, intent,
                        helper.provideClock(),
                        helper.provideSettings(),
                        helper.provideLocationClient(context),
                        helper.provideLogEntry(context, intent),
                        helper.provideStorage(context)
                );
                break;
            default:
                // 知らない値だ
                break;
        }
    }
}
