/*
 * Drives BleGenreHandler_Receiver with "start" and "bleScan" intents against a MockWebServer that
 * serves one genre, one page and one iBeacon point. Results arrive as broadcasts of the
 * PendingIntent passed with "start", which a test receiver collects and awaitResults waits for. A
 * second test removes the scan alarm and checks that "repair" schedules it again.
 * startWithGenreServer and awaitResults are public or static helpers that other tests can reuse.
 */
package com.zalrotix.core.geofencing.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Base64;

import com.zalrotix.api.GeofencingResult;
import com.zalrotix.api.GeofencingSdkTest;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * BLE genre geofencing, driven through its receiver: "start", then BLE scans; the iBeacon points of the iBeacon
 * genres come from the server (session, genre list, genre pages, points). The point's beacon in a scan enters it;
 * a scan without it exits it (checkout threshold 1).
 */
@RunWith(RobolectricTestRunner.class)
public class BleGenreHandlerReceiverTest {

    /**
     * Action of the PendingIntent that results are broadcast through. The test receiver listens
     * for it alone.
     */
    private static final String RESULT_ACTION = "com.zalrotix.test.BLE_RESULT";
    /**
     * Served in lower case while the scan reports it upper-cased, so the match on the UUID is
     * expected to ignore case.
     */
    private static final String UUID = "e2c56db5-dffb-48d2-b060-d0f5a71096e0";

    @Test
    public void beaconOfAGenrePointIsEnteredThenExited() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            Application app = startWithGenreServer(server, "ibeacon", "{\"id\":9,\"name\":\"Shop\",\"uuid\":\"" + UUID
                    + "\",\"major\":1,\"minor\":2}");
            final List<Intent> results = new ArrayList<>();
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    results.add(intent);
                }
            }, new IntentFilter(RESULT_ACTION), Context.RECEIVER_NOT_EXPORTED);
            // The intent is bound to the app package. FLAG_MUTABLE lets the sender fill in extras
            // when it fires it.
            PendingIntent resultIntent = PendingIntent.getBroadcast(app, 0,
                    new Intent(RESULT_ACTION).setPackage(app.getPackageName()), PendingIntent.FLAG_MUTABLE);

            BleGenreHandler_Receiver receiver = new BleGenreHandler_Receiver();
            // A checkout threshold of 1 means a single scan without the beacon is enough to exit
            // the point.
            receiver.onReceive(app, new Intent("start").putExtra("pending_intent", resultIntent)
                    .putExtra("settings_checkoutThresholdCount", 1));
            // Scan entries take the form uuid:major:minor, so ":1:2" matches the point served with
            // major 1 and minor 2.
            receiver.onReceive(app, new Intent("bleScan").putStringArrayListExtra("beacons",
                    new ArrayList<>(Arrays.asList(UUID.toUpperCase() + ":1:2"))));
            // Waiting for the ENTER result before sending the empty scan keeps the two results in
            // order, at index 0 and index 1.
            awaitResults(results, 1);
            receiver.onReceive(app, new Intent("bleScan").putStringArrayListExtra("beacons", new ArrayList<String>()));
            awaitResults(results, 2);

            GeofencingResult entered = GeofencingResult.extractResult(results.get(0));
            assertEquals(GeofencingResult.EventType.ENTER, entered.getEventType());
            assertEquals(9L, entered.getEventInfoList().get(0).getPoint().getId());
            assertEquals(GeofencingResult.EventType.EXIT, GeofencingResult.extractResult(results.get(1)).getEventType());
        }
    }

    /** "repair" after the scan alarm was lost sets the scan alarm again. */
    @Test
    public void repairSetsTheScanAlarmAgain() {
        Application app = RuntimeEnvironment.getApplication();
        BleGenreHandler_Receiver receiver = new BleGenreHandler_Receiver();
        receiver.onReceive(app, new Intent("start").putExtra("pending_intent", PendingIntent.getBroadcast(app, 0,
                new Intent(RESULT_ACTION).setPackage(app.getPackageName()), PendingIntent.FLAG_MUTABLE)));
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        // AlarmManager.cancel matches intents by action and component, not by flags or extras.
        // This intent therefore removes the "scan" alarm that "start" set.
        alarmManager.cancel(PendingIntent.getBroadcast(app, 0, new Intent("scan").setClassName(app,
                BleGenreHandler_Receiver.class.getName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // No alarm remains, so the "scan" alarm was the only one scheduled.
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());

        receiver.onReceive(app, new Intent("repair"));

        assertNotNull(shadowOf(alarmManager).getNextScheduledAlarm());
    }

    /**
     * Serves one genre with one page of {@code pageType} (page "p1") holding {@code point} from {@code server}
     * (session, genre list, genre pages, points), starts it, initializes the SDK and points its base URL at it.
     *
     * @return the application the SDK was initialized with
     */
    public static Application startWithGenreServer(MockWebServer server, final String pageType, final String point)
            throws Exception {
        // The genre list entry carries its list inline as Base64 of a JSON array with the one
        // genre g1. NO_WRAP keeps the text on a single line inside the JSON string.
        final String genres = Base64.encodeToString(
                "[{\"genre_id\":\"g1\",\"genre_name\":\"Cafe\"}]".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // Four endpoints are chained by id: the genre list names g1, the genre meta maps g1 to
        // page p1, and the point meta maps p1 to the given point. Any other path gets a 404.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.endsWith("/session")) {
                    return new MockResponse().setBody("{\"session_id\":\"s1\",\"key\":\"k\"}");
                }
                if (path.endsWith("/genre/list")) {
                    return new MockResponse().setBody("{\"entry\":[{\"content\":\"" + genres + "\",\"md5\":\"a\"}]}");
                }
                if (path.endsWith("/genre/meta")) {
                    return new MockResponse().setBody("{\"value\":[{\"sb_id\":\"g1\",\"value\":"
                            + "[{\"page\":\"p1\",\"type\":\"" + pageType + "\",\"size\":1,\"md5\":\"x\"}]}]}");
                }
                if (path.endsWith("/point/v2/meta")) {
                    return new MockResponse().setBody("{\"value\":[{\"page\":\"p1\",\"points\":[" + point + "]}]}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        GeofencingSdkTest.initializeAt(server.url("/"));
        Application app = RuntimeEnvironment.getApplication();
        return app;
    }

    /**
     * Idles the main looper every 20 ms for up to 5 s until at least count results have arrived.
     */
    private static void awaitResults(List<Intent> results, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (results.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // count is 1-based. When fewer results arrived the value is null, and the message names
        // the missing result.
        assertNotNull("no geofencing result " + count, results.size() >= count ? results.get(count - 1) : null);
    }
}
