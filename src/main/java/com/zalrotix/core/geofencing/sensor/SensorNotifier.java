package com.zalrotix.core.geofencing.sensor;

import android.content.Context;
import android.content.Intent;

/**
 * Hands scan and location results of the scan manager on to the geofencing and tracking handlers.
 */
public class SensorNotifier {

    /** Receivers of Wi-Fi scans. */
    static final String[] WIFI_RECEIVERS = {
            "com.zalrotix.core.geofencing.wifinearby.WifiNearbyHandler_Receiver",
            "com.zalrotix.core.geofencing.wifi.WifiGenreHandler_Receiver",
            "com.zalrotix.core.geofencing.tracking.TrackHandler_Receiver"};
    /** Receivers of BLE scans. */
    static final String[] BLE_RECEIVERS = {
            "com.zalrotix.core.geofencing.ble.BleGenreHandler_Receiver",
            "com.zalrotix.core.geofencing.blemesh.BleMeshHandler_Receiver",
            "com.zalrotix.api.pushlib.core.geofencing.blemesh.BlePushMeshHandler_Receiver",
            "com.zalrotix.core.geofencing.tracking.TrackHandler_Receiver"};
    /** Receivers of locations. */
    static final String[] LOCATION_RECEIVERS = {
            "com.zalrotix.core.geofencing.gps.GpsGenreHandler_Receiver",
            "com.zalrotix.core.geofencing.gpsmesh.GpsMeshHandler_Receiver",
            "com.zalrotix.core.geofencing.blemesh.BleMeshHandler_Receiver",
            "com.zalrotix.core.geofencing.tracking.TrackHandler_Receiver"};

    private final Context context;

    public SensorNotifier(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Sends the action with the extras of {@code data} to each receiver.
     */
    public void notify(String action, Intent data, String[] receivers) {
        for (String receiver : receivers) {
            Intent intent = new Intent(action).setClassName(context, receiver);
            if (data != null && data.getExtras() != null) {
                intent.putExtras(data.getExtras());
            }
            context.sendBroadcast(intent);
        }
    }
}
