/*
 * BroadcastReceiver that routes each intent by its action string to the matching
 * GpsPushMeshHandler method, with one static handler and one static helper shared by every
 * broadcast. Arguments are asked of MeshHelper per call: every case gets settings and clock, and
 * all cases except callback also get a location client, a log entry built from the intent, and
 * storage.
 */
package com.zalrotix.api.pushlib.core.geofencing.gpsmesh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * GPSのプッシュメッシュで受け取るレシーバ。
 */
public final class GpsPushMeshHandler_Receiver extends BroadcastReceiver {

    private final static GpsPushMeshHandler handler = new GpsPushMeshHandler();
    private final static MeshHelper helper = new MeshHelper();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String gpsState = intent != null ? intent.getAction() : null;

        // Broadcasts with no intent or no action are dropped before any argument is built.
        if (gpsState == null) return;

        // PUSHメッシュ
        switch (gpsState) {
            case "location":
                handler.onLocation(
                        context, intent,
                        helper.provideSettings(),
                        helper.provideClock(),
                        helper.provideLocationClient(context),
                        helper.provideLogEntry(context, intent),
                        helper.provideStorage(context)
                );
                break;

            case "callback":
                // Callback needs only settings and clock.
                handler.onCallback(
                        context, intent,
                        helper.provideSettings(),
                        helper.provideClock()
                );
                break;

            case "start":
                handler.onStart(
                        context, intent,
                        helper.provideSettings(),
                        helper.provideClock(),
                        helper.provideLocationClient(context),
                        helper.provideLogEntry(context, intent),
                        helper.provideStorage(context)
                );
                break;

            case "stop":
                // onStop is the only handler call given no intent; the broadcast reaches it only
                // through provideLogEntry.
                handler.onStop(
                        context,
                        helper.provideSettings(),
                        helper.provideClock(),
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
