package com.zalrotix.api.pushlib.core.geofencing.gpsmesh;

import com.zalrotix.core.geofencing.gpsmesh.GpsMeshHandlerReceiverTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The push lib's GPS mesh geofencing, driven through its receiver: "start" starts its background location fetch;
 * a "location" inside a point of the nearby mesh (from the server) is entered.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsPushMeshHandlerReceiverTest {

    @Test
    public void locationInsideAMeshPointIsEntered() throws Exception {
        GpsMeshHandlerReceiverTest.assertMeshPointEntered(new GpsPushMeshHandler_Receiver(), BackgroundFetchIntentService.class,
                "com.zalrotix.test.PUSH_GPS_RESULT");
    }
}
