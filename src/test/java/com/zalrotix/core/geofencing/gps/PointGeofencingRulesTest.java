/*
 * Each test starts a genre receiver with a result PendingIntent, writes the points straight into
 * that genre's registry preferences, and then feeds it locations or beacon scans. setUp registers
 * a non-exported receiver for the private result action, so every result the handler sends is
 * appended to results in the order it arrives. Broadcasts are delivered only when the main looper
 * runs, so each test idles the looper before it counts results.
 */
package com.zalrotix.core.geofencing.gps;

import static org.junit.Assert.assertEquals;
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
import com.zalrotix.core.geofencing.ble.BleGenreHandler_Receiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Enter/exit rules of point geofencing on points already in the geofence registry: a GPS point is exited when a
 * location leaves its radius; an iBeacon point is exited only after missing from checkoutThresholdCount scans.
 */
@RunWith(RobolectricTestRunner.class)
public class PointGeofencingRulesTest {

    /**
     * A private action, so the test receiver collects only results sent through this test's
     * PendingIntent.
     */
    private static final String RESULT_ACTION = "com.zalrotix.test.RULES_RESULT";

    private Application app;
    /**
     * Results are kept in arrival order, so index 0 is the first event and index 1 is the second.
     */
    private final List<Intent> results = new ArrayList<>();
    private PendingIntent resultIntent;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter(RESULT_ACTION), Context.RECEIVER_NOT_EXPORTED);
        // The PendingIntent is mutable so that the sender can add its result extras when it fires;
        // GeofencingResult.extractResult later reads them back.
        resultIntent = PendingIntent.getBroadcast(app, 0,
                new Intent(RESULT_ACTION).setPackage(app.getPackageName()), PendingIntent.FLAG_MUTABLE);
    }

    @Test
    public void gpsPointIsExitedWhenTheLocationLeavesItsRadius() throws Exception {
        GpsGenreHandler_Receiver receiver = new GpsGenreHandler_Receiver();
        receiver.onReceive(app, new Intent("start").putExtra("pending_intent", resultIntent));
        // The point is written after "start": one GPS point at 35.0, 139.0 with a 100 m radius.
        keepPoints("com.zalrotix.gpsgenre.points",
                "[{\"id\":5,\"name\":\"Park\",\"lat\":35.0,\"lon\":139.0,\"radius\":100}]");

        // One degree of latitude is about 111 km, so 35.0003 is about 33 m from the centre and
        // inside the radius, which gives ENTER.
        receiver.onReceive(app, new Intent("location").putExtra("location", location(35.0003, 139.0)));
        // This location is about 56 m away and still inside, so no second ENTER is expected.
        receiver.onReceive(app, new Intent("location").putExtra("location", location(35.0005, 139.0)));
        // This location is about 1.1 km away and outside the 100 m radius, which gives EXIT; with
        // the two earlier locations that makes exactly two results.
        receiver.onReceive(app, new Intent("location").putExtra("location", location(35.01, 139.0)));
        // The result broadcasts wait on the main looper, so idling it delivers them before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, results.size());
        assertEquals(GeofencingResult.EventType.ENTER, GeofencingResult.extractResult(results.get(0)).getEventType());
        assertEquals(GeofencingResult.EventType.EXIT, GeofencingResult.extractResult(results.get(1)).getEventType());
    }

    @Test
    public void beaconPointIsExitedOnlyAfterTheCheckoutThreshold() throws Exception {
        String uuid = "e2c56db5-dffb-48d2-b060-d0f5a71096e0";
        BleGenreHandler_Receiver receiver = new BleGenreHandler_Receiver();
        receiver.onReceive(app, new Intent("start").putExtra("pending_intent", resultIntent)
                .putExtra("settings_checkoutThresholdCount", 2));
        keepPoints("com.zalrotix.blegenre.points",
                "[{\"id\":9,\"name\":\"Shop\",\"uuid\":\"" + uuid + "\",\"major\":1,\"minor\":2}]");

        // The beacon string is uuid:major:minor and matches point 9, which gives ENTER; the
        // following empty scan is the first miss.
        receiver.onReceive(app, scan(uuid + ":1:2"));
        receiver.onReceive(app, scan());
        shadowOf(Looper.getMainLooper()).idle();
        // After one miss only the ENTER result exists, which shows the threshold has not been
        // reached yet.
        assertEquals(1, results.size());
        // The second empty scan reaches the threshold of 2 and produces the EXIT result.
        receiver.onReceive(app, scan());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, results.size());
        assertEquals(GeofencingResult.EventType.EXIT, GeofencingResult.extractResult(results.get(1)).getEventType());
    }

    private void keepPoints(String registry, String points) {
        // commit() writes synchronously, so the receiver sees the points on its next call;
        // "loaded" stamps the list with the current time.
        app.getSharedPreferences(registry, Context.MODE_PRIVATE).edit().putString("points", points)
                .putLong("loaded", System.currentTimeMillis()).commit();
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    private static Intent scan(String... beacons) {
        // With no arguments the extra is an empty list, which stands for a scan that saw no
        // beacons.
        return new Intent("bleScan").putStringArrayListExtra("beacons", new ArrayList<>(Arrays.asList(beacons)));
    }
}
