/*
 * The test reuses the BLE test's server setup for the "wifi" genre with one Wi-Fi point, and gives
 * the shadow Wi-Fi manager one scan result. It starts the receiver and sends it "wifiScan". It
 * then drains server requests until the request for the page's points appears, because the genres
 * and pages requests come before it.
 */
package com.zalrotix.core.geofencing.wifi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.zalrotix.core.geofencing.ble.BleGenreHandlerReceiverTest;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;

/**
 * Wi-Fi genre geofencing, driven through its receiver: "start", then a Wi-Fi scan; the Wi-Fi genres, their pages and
 * the pages' Wi-Fi points are asked of the server. (Here the native key library stops each Wi-Fi point at its key, so
 * the test ends at the points request.)
 */
@RunWith(RobolectricTestRunner.class)
public class WifiGenreHandlerReceiverTest {

    @Test
    public void scanLoadsTheWifiPointsOfTheWifiGenres() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // The server answers the genre requests with the "wifi" genre and this single Wi-Fi
            // point.
            Application app = BleGenreHandlerReceiverTest.startWithGenreServer(server, "wifi",
                    "{\"id\":5,\"name\":\"Cafe AP\",\"ssid\":\"cafe-free\",\"bssid\":\"aa:bb:cc:dd:ee:ff\"}");
            // One scan result at -50 dBm on 2412 MHz; its BSSID is written in upper case, while
            // the point's BSSID is lower case.
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                    ShadowScanResult.newInstance("cafe-free", "AA:BB:CC:DD:EE:FF", "", -50, 2412)));
            PendingIntent resultIntent = PendingIntent.getBroadcast(app, 0,
                    new Intent("com.zalrotix.test.WIFI_RESULT").setPackage(app.getPackageName()), PendingIntent.FLAG_MUTABLE);

            WifiGenreHandler_Receiver receiver = new WifiGenreHandler_Receiver();
            receiver.onReceive(app, new Intent("start").putExtra("pending_intent", resultIntent));
            // "wifiScan" makes the receiver act on the scan results set above.
            receiver.onReceive(app, new Intent("wifiScan"));

            RecordedRequest points = null;
            long end = System.currentTimeMillis() + 5000;
            // Polls for up to 5 s: it idles the main looper, then takes the next request with a 20
            // ms timeout, skipping every request until the points request arrives.
            while (points == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                RecordedRequest request = server.takeRequest(20, TimeUnit.MILLISECONDS);
                if (request != null && request.getPath().endsWith("/point/v2/meta")) {
                    points = request;
                }
            }
            assertNotNull("Wi-Fi points not requested", points);
            // The points request body names page p1, the page the server listed for the genre.
            assertTrue(points.getBody().readUtf8().contains("p1"));
        }
    }
}
