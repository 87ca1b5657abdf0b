/*
 * Copies the five scan intervals and the Wi-Fi scan method of a ScanManagerSettings into one
 * explicit "settings" broadcast to the scan manager receiver; nothing is returned and no result is
 * awaited.
 */
package com.zalrotix.core.geofencing.sensor;

import android.content.Context;
import android.content.Intent;

import com.zalrotix.api.client.ScanManagerClient;
import com.zalrotix.api.client.ScanManagerSettings;

/**
 * Hands the scan settings to {@code SensorHandler_Receiver} as a "settings" broadcast.
 */
public class ScanManagerClientImpl implements ScanManagerClient {

    private static final String RECEIVER = "com.zalrotix.core.geofencing.sensor.SensorHandler_Receiver";

    private final Context context;

    public ScanManagerClientImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void setSettings(ScanManagerSettings settings) {
        // A null settings object throws at once, before anything is broadcast.
        if (settings == null) {
            throw new IllegalArgumentException("settings must not be null.");
        }
        // These keys are the ones SensorHandler.handleSettings reads back; there, an interval is
        // stored only when it is greater than zero, while the scan method is always written.
        Intent intent = new Intent("settings").setClassName(context, RECEIVER);
        intent.putExtra("settings_backgroundLocationRequestInterval", settings.getBackgroundLocationRequestInterval());
        intent.putExtra("settings_beaconScanInterval", settings.getBeaconScanInterval());
        intent.putExtra("settings_locationRequestInterval", settings.getLocationRequestInterval());
        intent.putExtra("settings_whenInUseLocationRequestInterval", settings.getWhenInUseLocationRequestInterval());
        intent.putExtra("settings_wifiScanInterval", settings.getWifiScanInterval());
        intent.putExtra("settings_wifiScanMethod", settings.getWifiScanMethod());
        context.sendBroadcast(intent);
    }
}
