/*
 * Plugs BleScanner in as the ScanEvent handler of the generic BLE scan service. The service itself
 * serves as the context for the scanner's dependencies.
 */
package com.zalrotix.core.geofencing.ble.scanner;

import com.zalrotix.api.internal.scan.ScanEvent;
import com.zalrotix.api.internal.blescan.BleScanHandler;


/**
 * BLEスキャンの処理をBleScannerに任せるサービス
 *
 */
public class BleScanService extends com.zalrotix.api.internal.blescan.BleScanService<ScanEvent> {

    public BleScanService() {
        super(BleScanService.class.getName());
    }

    @Override
    public BleScanHandler<ScanEvent> createScanHandler() {
        return new BleScanner(new com.zalrotix.api.internal.bluetooth.BleScanDependencies(this));
    }
}
