package com.zalrotix.api.pushlib.core.geofencing.wifinearby;

import android.content.Context;

import com.zalrotix.api.internal.data.WifiRecord;
import com.zalrotix.core.geofencing.wifinearby.WifiNearbyStorage;

import java.util.List;

/**
 * Hands buffered Wi-Fi scans to the push nearby-Wi-Fi handler, while the service is not idle.
 */
final class WifiScanCache {

    private static final String RECEIVER =
            "com.zalrotix.api.pushlib.core.geofencing.wifinearby.WifiPushNearbyHandler_Receiver";

    private WifiScanCache() {
    }

    static void processScans(Context context, List<WifiRecord> scans, PushServiceStateStore state) {
        WifiNearbyStorage.save(context, scans, state, RECEIVER);
    }
}
