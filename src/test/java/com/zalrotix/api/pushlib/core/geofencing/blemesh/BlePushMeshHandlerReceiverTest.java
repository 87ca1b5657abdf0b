package com.zalrotix.api.pushlib.core.geofencing.blemesh;

import android.content.Intent;

import com.zalrotix.core.geofencing.blemesh.BleMeshHandlerReceiverTest;
import com.zalrotix.core.geofencing.sensor.SensorHandler_Receiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The push lib's BLE mesh geofencing gets its BLE scans from the scan manager: started with a location inside a mesh
 * (iBeacon points from the server), a BLE scan handed to the scan manager's receiver enters the scanned beacon's point.
 */
@RunWith(RobolectricTestRunner.class)
public class BlePushMeshHandlerReceiverTest {

    @Test
    public void scanFromTheScanManagerEntersTheBeaconsPoint() throws Exception {
        SensorHandler_Receiver scanManager = new SensorHandler_Receiver();
        scanManager.onReceive(RuntimeEnvironment.getApplication(), new Intent("start"));
        BleMeshHandlerReceiverTest.assertBeaconPointEntered(new BlePushMeshHandler_Receiver(),
                BackgroundBleFetchIntentService.class, "com.zalrotix.test.PUSH_BLE_MESH_RESULT", scanManager);
    }
}
