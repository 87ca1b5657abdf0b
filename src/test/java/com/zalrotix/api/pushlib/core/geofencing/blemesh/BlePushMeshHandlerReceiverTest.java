package com.zalrotix.api.pushlib.core.geofencing.blemesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.zalrotix.api.GeofencingSdk;
import com.zalrotix.api.GeofencingSdkSettings;
import com.zalrotix.api.SdkServiceRegistry;
import com.zalrotix.api.__.api.HttpRequest;
import com.zalrotix.core.geofencing.sensor.SensorHandler_Receiver;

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
 * The push lib's BLE mesh geofencing gets its BLE scans from the scan manager: started with a location inside a mesh
 * (iBeacon points from the server), a BLE scan handed to the scan manager's receiver enters the scanned beacon's point.
 */
@RunWith(RobolectricTestRunner.class)
public class BlePushMeshHandlerReceiverTest {

    private static final String RESULT_ACTION = "com.zalrotix.test.PUSH_BLE_MESH_RESULT";
    private static final String UUID = "e2c56db5-dffb-48d2-b060-d0f5a71096e0";

    @Test
    public void scanFromTheScanManagerEntersTheBeaconsPoint() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    if (request.getPath().endsWith("/mesh/gps/meta")) {
                        return new MockResponse().setBody("{\"response\":{\"range_x\":[35.0,36.0],\"range_y\":[139.0,140.0]},"
                                + "\"value\":[{\"sb_id\":\"m1\",\"range_x\":[35.0,36.0],\"range_y\":[139.0,140.0],"
                                + "\"value\":[{\"page\":\"b1\",\"type\":\"ibeacon\",\"size\":1,\"md5\":\"x\"}]}]}");
                    }
                    if (request.getPath().endsWith("/point/v2/meta")) {
                        return new MockResponse().setBody("{\"value\":[{\"page\":\"b1\",\"points\":[{\"id\":21,"
                                + "\"name\":\"Gate\",\"uuid\":\"" + UUID + "\",\"major\":7,\"minor\":8}]}]}");
                    }
                    return new MockResponse().setResponseCode(404);
                }
            });
            server.start();
            Application app = RuntimeEnvironment.getApplication();
            GeofencingSdk.initialize(app, new GeofencingSdkSettings.Builder().setApiKey("test-key").build());
            SdkServiceRegistry.getInstance().getContext().getSharedPreferences(HttpRequest.SETTINGS_PREFERENCES,
                    Context.MODE_PRIVATE).edit().putString(HttpRequest.KEY_BASE_URL, server.url("/").toString()).commit();
            final Intent[] result = new Intent[1];
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    result[0] = intent;
                }
            }, new IntentFilter(RESULT_ACTION), Context.RECEIVER_NOT_EXPORTED);
            PendingIntent resultIntent = PendingIntent.getBroadcast(app, 0,
                    new Intent(RESULT_ACTION).setPackage(app.getPackageName()), PendingIntent.FLAG_MUTABLE);

            BlePushMeshHandler_Receiver receiver = new BlePushMeshHandler_Receiver();
            receiver.onReceive(app, new Intent("start").putExtra("pending_intent", resultIntent));
            Location location = new Location("gps");
            location.setLatitude(35.5);
            location.setLongitude(139.5);
            receiver.onReceive(app, new Intent("location").putExtra("location", location));
            SensorHandler_Receiver scanManager = new SensorHandler_Receiver();
            scanManager.onReceive(app, new Intent("start"));
            scanManager.onReceive(app, new Intent("bleScan").putStringArrayListExtra("beacons",
                    new ArrayList<>(Arrays.asList(UUID + ":7:8"))));

            long end = System.currentTimeMillis() + 5000;
            while (result[0] == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertNotNull("no geofencing result", result[0]);
            GeofencingResult entered = GeofencingResult.extractResult(result[0]);
            assertEquals(GeofencingResult.EventType.ENTER, entered.getEventType());
            assertEquals(21L, entered.getEventInfoList().get(0).getPoint().getId());
        }
    }
}
