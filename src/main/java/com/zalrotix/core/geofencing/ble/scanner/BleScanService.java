package com.zalrotix.core.geofencing.ble.scanner;

import com.zalrotix.api.internal.scan.ScanEvent;
import com.zalrotix.api.internal.service.TaskHandler;
import com.zalrotix.api.internal.service.TaskService;

/**
 * BLEスキャンの処理をBleScannerに任せるサービス
 *
 */
public class BleScanService extends TaskService<ScanEvent> {

    public BleScanService() {
        // The class name is passed to TaskService as the service name.
        super(BleScanService.class.getName());
    }

    @Override
    public TaskHandler<ScanEvent> createServiceHandler() {
        // The service itself is the context for the scanner dependencies.
        return new BleScanner(new com.zalrotix.api.internal.bluetooth.BleScanDependencies(this));
    }
}
