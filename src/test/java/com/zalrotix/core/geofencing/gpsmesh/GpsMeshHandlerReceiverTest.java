/*
 * The shared helper starts a GPS mesh receiver against a MockWebServer that serves one mesh and
 * one points page. It checks that "start" launches the background fetch service and that a
 * location near point 7 yields an ENTER result, then returns the first request the server
 * received. The range test builds the same server and counts mesh metadata requests. Its first
 * location falls inside the kept latitude and longitude range, and its second falls outside it, so
 * the count shows whether the meshes were loaded again.
 */
package com.zalrotix.core.geofencing.gpsmesh;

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

import com.ixvano.android.dpoint.LocalApi;
import com.zalrotix.api.GeofencingResult;
import com.zalrotix.api.GeofencingSdkTest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * GPS mesh geofencing, driven through its receiver: "start" with the result PendingIntent (which also starts the
 * background location fetch), then a "location"
 * inside a point of the nearby mesh; the meshes and points come from the server (base URL from the SDK setting)
 * and an ENTER result reaches the PendingIntent.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsMeshHandlerReceiverTest {

    @Test
    public void locationInsideAMeshPointIsEntered() throws Exception {
        // Reuses the public helper, with the fetch service class this receiver is expected to
        // start.
        RecordedRequest meshRequest = assertMeshPointEntered(new GpsMeshHandler_Receiver(), BackgroundFetchIntentService.class,
                "com.zalrotix.test.GEOFENCING_RESULT");
        // The first request is the mesh metadata, placed under the base URL set by the helper.
        assertEquals("/geofencing/v1/mesh/gps/meta", meshRequest.getPath());
    }

    /**
     * A location outside the kept search range (latitudes 35..36, longitudes 139..140) loads the meshes again
     * instead of reusing the cached points.
     */
    @Test
    public void locationOutsideTheSearchRangeLoadsTheMeshesAgain() throws Exception {
        // The dispatcher runs on the server's thread, so the request count uses an atomic counter.
        final AtomicInteger meshRequests = new AtomicInteger();
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // The mesh metadata names one mesh, m1, covering latitudes 35..36 and
                    // longitudes 139..140, with a single GPS page, p1; every other path gets the
                    // points of p1.
                    if (request.getPath().endsWith("mesh/gps/meta")) {
                        meshRequests.incrementAndGet();
                        return new MockResponse().setBody("{\"response\":{\"range_x\":[35.0,36.0],\"range_y\":[139.0,140.0]},"
                                + "\"value\":[{\"sb_id\":\"m1\",\"range_x\":[35.0,36.0],\"range_y\":[139.0,140.0],"
                                + "\"value\":[{\"page\":\"p1\",\"type\":\"gps\",\"size\":1,\"md5\":\"x\"}]}]}");
                    }
                    return new MockResponse().setBody("{\"value\":[{\"page\":\"p1\",\"points\":[{\"id\":7,"
                            + "\"name\":\"Station\",\"lat\":35.681,\"lon\":139.767,\"radius\":200}]}]}");
                }
            });
            server.start();
            // Points the SDK at the mock server, so mesh and points requests resolve under
            // /geofencing/v1/.
            GeofencingSdkTest.initializeAt(server.url("/geofencing/v1/"));
            Application app = RuntimeEnvironment.getApplication();
            final List<Intent> results = new ArrayList<>();
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    results.add(intent);
                }
            }, new IntentFilter("com.zalrotix.test.RANGE_RESULT"), Context.RECEIVER_NOT_EXPORTED);
            GpsMeshHandler_Receiver receiver = new GpsMeshHandler_Receiver();
            receiver.onReceive(app, new Intent("start").putExtra("pending_intent", PendingIntent.getBroadcast(app, 0,
                    new Intent("com.zalrotix.test.RANGE_RESULT").setPackage(app.getPackageName()),
                    PendingIntent.FLAG_MUTABLE)));
            // This location is inside the range and about 24 m from point 7, whose radius is 200
            // m: 0.0002° of latitude is about 22 m and 0.0001° of longitude is about 9 m. It
            // causes the first mesh request and one result.
            receiver.onReceive(app, new Intent("location").putExtra("location", location(35.6812, 139.7671)));
            awaitResults(results, 1);
            // Latitude 40.0 lies outside the kept range 35..36, so the receiver must fetch the
            // mesh metadata again; the location is also far from the point, which gives a second
            // result.
            receiver.onReceive(app, new Intent("location").putExtra("location", location(40.0, 139.5)));
            awaitResults(results, 2);

            // Two requests in total mean exactly one reload, triggered by the out-of-range
            // location.
            assertEquals(2, meshRequests.get());
        }
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    private static void awaitResults(List<Intent> results, int count) throws InterruptedException {
        // Waits until enough results have arrived, then asserts the exact count, so an extra
        // unexpected result also fails the test.
        LocalApi.idleUntil(() -> results.size() >= count);
        assertEquals(count, results.size());
    }

    /**
     * Drives a GPS mesh receiver through "start" and a "location" inside a mesh point, checks that the background
     * fetch service started and that an ENTER result reached the PendingIntent.
     *
     * @return the first request the server received
     */
    public static RecordedRequest assertMeshPointEntered(BroadcastReceiver receiver, Class<?> fetchService,
                                                         String resultAction) throws Exception {
        // try-with-resources shuts the server down even when an assertion fails.
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    if (request.getPath().endsWith("mesh/gps/meta")) {
                        return new MockResponse().setBody("{\"response\":{\"range_x\":[35.0,36.0],\"range_y\":[139.0,140.0]},"
                                + "\"value\":[{\"sb_id\":\"m1\",\"range_x\":[35.0,36.0],\"range_y\":[139.0,140.0],"
                                + "\"value\":[{\"page\":\"p1\",\"type\":\"gps\",\"size\":1,\"md5\":\"x\"}]}]}");
                    }
                    if (request.getPath().endsWith("point/v2/meta")) {
                        return new MockResponse().setBody("{\"value\":[{\"page\":\"p1\",\"points\":[{\"id\":7,"
                                + "\"name\":\"Station\",\"lat\":35.681,\"lon\":139.767,\"radius\":200}]}]}");
                    }
                    // Any other path gets 404, so a request for an unexpected endpoint makes the
                    // flow fail instead of quietly succeeding.
                    return new MockResponse().setResponseCode(404);
                }
            });
            server.start();
            GeofencingSdkTest.initializeAt(server.url("/geofencing/v1/"));
            Application app = RuntimeEnvironment.getApplication();
            // A one-element array lets the anonymous receiver store the result into a variable
            // that is effectively final.
            final Intent[] result = new Intent[1];
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    result[0] = intent;
                }
            }, new IntentFilter(resultAction), Context.RECEIVER_NOT_EXPORTED);
            PendingIntent resultIntent = PendingIntent.getBroadcast(app, 0,
                    new Intent(resultAction).setPackage(app.getPackageName()), PendingIntent.FLAG_MUTABLE);

            // "start" must already have started the fetch service, so the started services are
            // checked right after it, before any location is sent.
            receiver.onReceive(app, new Intent("start").putExtra("pending_intent", resultIntent));
            boolean fetchStarted = false;
            for (Intent started : shadowOf(app).getAllStartedServices()) {
                // Started service intents can be implicit, so a null component is skipped; the |=
                // keeps the flag true once any match is found.
                fetchStarted |= started.getComponent() != null && started.getComponent().getClassName()
                        .equals(fetchService.getName());
            }
            assertTrue("background fetch not started", fetchStarted);
            Location location = new Location("gps");
            location.setLatitude(35.6812);
            location.setLongitude(139.7671);
            // The location is about 24 m from point 7, so it falls inside the 200 m radius.
            receiver.onReceive(app, new Intent("location").putExtra("location", location));

            // The result comes after network work on another thread, so the loop polls for up to 5
            // s, idling the main looper every 20 ms to deliver broadcasts.
            long end = System.currentTimeMillis() + 5000;
            while (result[0] == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertNotNull("no geofencing result", result[0]);
            GeofencingResult geofencingResult = GeofencingResult.extractResult(result[0]);
            assertEquals(GeofencingResult.EventType.ENTER, geofencingResult.getEventType());
            // Point id 7 comes from the points page and shows that the point data was fetched and
            // matched.
            assertEquals(7L, geofencingResult.getEventInfoList().get(0).getPoint().getId());
            // Returns the earliest recorded request, or null if none arrives within 1 s.
            return server.takeRequest(1, TimeUnit.SECONDS);
        }
    }
}
