/*
 * Plugs BleScanner in as the ScanEvent handler of the generic BLE scan receiver. Its dependencies
 * are built from the context that each broadcast supplies.
 */
package com.zalrotix.core.geofencing.ble.scanner;

import android.content.Context;

import com.zalrotix.api.internal.scan.ScanEvent;
import com.zalrotix.api.internal.blescan.BleScanHandler;

/**
 * BLEスキャン要求を受け取ったら、その後の処理BleScannerにつなげるレシーバー
 *
 */
public class BleScanReceiver extends com.zalrotix.api.internal.blescan.BleScanReceiver<ScanEvent> {

    @Override
    public BleScanHandler<ScanEvent> createScanHandler(Context context) {
        return new BleScanner(new com.zalrotix.api.internal.bluetooth.BleScanDependencies(context));
    }
}
