/*
 * Packs buffered Wi-Fi records into a broadcast to a nearby-Wi-Fi handler receiver, unless there
 * are no records or the service state is IDLE. The SSIDs, BSSIDs and levels go into three parallel
 * extras.
 */
package com.zalrotix.core.geofencing.wifinearby;

import android.content.Context;
import android.content.Intent;

import com.zalrotix.api.internal.data.WifiRecord;
import com.zalrotix.api.internal.state.ServiceState;
import com.zalrotix.api.internal.state.ServiceStateStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands buffered Wi-Fi scan results to the nearby-Wi-Fi handler as a "wifiScan" broadcast
 * (extras "ssids", "bssids", "levels"), while detection runs.
 */
public final class WifiNearbyStorage {

    /**
     * This matches the receiver name the handler uses by default.
     */
    private static final String RECEIVER = "com.zalrotix.core.geofencing.wifinearby.WifiNearbyHandler_Receiver";

    private WifiNearbyStorage() {
    }

    /**
     * This package-private overload targets the default receiver.
     */
    static void save(Context context, List<WifiRecord> records, ServiceStateStore stateStore) {
        save(context, records, stateStore, RECEIVER);
    }

    /** Hands the records to the given nearby-Wi-Fi handler receiver. */
    public static void save(Context context, List<WifiRecord> records, ServiceStateStore stateStore, String receiver) {
        // A null or empty list, or an IDLE state, sends no broadcast at all.
        if (records == null || records.isEmpty() || stateStore.getState() == ServiceState.IDLE) {
            return;
        }
        // Index i of the ssids list, the bssids list and the levels array all describe the same
        // record. Record timestamps are not carried.
        ArrayList<String> ssids = new ArrayList<>();
        ArrayList<String> bssids = new ArrayList<>();
        int[] levels = new int[records.size()];
        for (int i = 0; i < records.size(); i++) {
            ssids.add(records.get(i).ssid);
            bssids.add(records.get(i).bssid);
            levels[i] = records.get(i).level;
        }
        Intent intent = new Intent("wifiScan").setClassName(context, receiver);
        intent.putStringArrayListExtra("ssids", ssids);
        intent.putStringArrayListExtra("bssids", bssids);
        intent.putExtra("levels", levels);
        context.sendBroadcast(intent);
    }
}
