/*
 * Drives a BLE mesh receiver with "start", a "location" and a "bleScan" intent against a
 * MockWebServer. The server serves one mesh whose range holds the location, and that mesh has one
 * iBeacon page with one point. The check lives in the static assertBeaconPointEntered, which takes
 * the receiver, the expected fetch service, the result action and the receiver given the scan as
 * parameters. Here a single BleMeshHandler_Receiver fills both receiver roles.
 */
package com.zalrotix.core.geofencing.blemesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Looper;

import com.zalrotix.api.GeofencingResult;
import com.zalrotix.api.GeofencingSdkTest;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * BLE mesh geofencing, driven through its receiver: "start" (which starts the background location fetch), a
 * "location", then a BLE scan; the iBeacon points of the meshes near the location come from the server and the
 * scanned beacon enters its point.
 */
@RunWith(RobolectricTestRunner.class)
public class BleMeshHandlerReceiverTest {

    private static final String RESULT_ACTION = "com.zalrotix.test.BLE_MESH_RESULT";
    private static final String UUID = "e2c56db5-dffb-48d2-b060-d0f5a71096e0";

    @Test
    public void beaconOfANearbyMeshPointIsEntered() throws Exception {
        BleMeshHandler_Receiver receiver = new BleMeshHandler_Receiver();
        // The same receiver gets both the control intents and the scan.
        assertBeaconPointEntered(receiver, BackgroundBleFetchIntentService.class, RESULT_ACTION, receiver);
    }

    /**
     * Drives a BLE mesh receiver through "start" and a "location" inside a mesh (iBeacon points from the server),
     * checks that the background fetch service started, hands a BLE scan of the point's beacon to
     * {@code scanReceiver} and checks that an ENTER result of the point reached the PendingIntent.
     */
    public static void assertBeaconPointEntered(BroadcastReceiver receiver, Class<?> fetchService, String resultAction,
                                                BroadcastReceiver scanReceiver) throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // The top-level response range and mesh m1's range both span 35–36 by 139–140,
                    // and m1 holds page b1 of type ibeacon.
                    if (request.getPath().endsWith("/mesh/gps/meta")) {
                        return new MockResponse().setBody("{\"response\":{\"range_x\":[35.0,36.0],\"range_y\":[139.0,140.0]},"
                                + "\"value\":[{\"sb_id\":\"m1\",\"range_x\":[35.0,36.0],\"range_y\":[139.0,140.0],"
                                + "\"value\":[{\"page\":\"b1\",\"type\":\"ibeacon\",\"size\":1,\"md5\":\"x\"}]}]}");
                    }
                    // Page b1 holds point 11, whose beacon is the UUID with major 3 and minor 4.
                    if (request.getPath().endsWith("/point/v2/meta")) {
                        return new MockResponse().setBody("{\"value\":[{\"page\":\"b1\",\"points\":[{\"id\":11,"
                                + "\"name\":\"Gate\",\"uuid\":\"" + UUID + "\",\"major\":3,\"minor\":4}]}]}");
                    }
                    return new MockResponse().setResponseCode(404);
                }
            });
            server.start();
            GeofencingSdkTest.initializeAt(server.url("/"));
            Application app = RuntimeEnvironment.getApplication();
            final Intent[] result = new Intent[1];
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    result[0] = intent;
                }
            }, new IntentFilter(resultAction), Context.RECEIVER_NOT_EXPORTED);
            // Bound to the app package and mutable, so the sender can add its result extras when
            // it fires the intent.
            PendingIntent resultIntent = PendingIntent.getBroadcast(app, 0,
                    new Intent(resultAction).setPackage(app.getPackageName()), PendingIntent.FLAG_MUTABLE);

            receiver.onReceive(app, new Intent("start").putExtra("pending_intent", resultIntent));
            // Any started service whose component class name equals fetchService counts, and
            // intents without a component are skipped.
            boolean fetchStarted = false;
            for (Intent started : shadowOf(app).getAllStartedServices()) {
                fetchStarted |= started.getComponent() != null && started.getComponent().getClassName()
                        .equals(fetchService.getName());
            }
            assertTrue("background fetch not started", fetchStarted);
            // 35.5 and 139.5 fall inside the served 35–36 and 139–140 ranges, so the location lies
            // in mesh m1.
            Location location = new Location("gps");
            location.setLatitude(35.5);
            location.setLongitude(139.5);
            receiver.onReceive(app, new Intent("location").putExtra("location", location));
            // The entry uuid:3:4 matches point 11. The scan goes to scanReceiver, which may differ
            // from the receiver given the location.
            scanReceiver.onReceive(app, new Intent("bleScan").putStringArrayListExtra("beacons",
                    new ArrayList<>(Arrays.asList(UUID + ":3:4"))));

            // Idles the main looper every 20 ms for up to 5 s until the test receiver has stored a
            // result.
            long end = System.currentTimeMillis() + 5000;
            while (result[0] == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertNotNull("no geofencing result", result[0]);
            GeofencingResult entered = GeofencingResult.extractResult(result[0]);
            assertEquals(GeofencingResult.EventType.ENTER, entered.getEventType());
            assertEquals(11L, entered.getEventInfoList().get(0).getPoint().getId());
        }
    }
}
