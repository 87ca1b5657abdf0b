/*
 * Builds a WifiPageRequest for one access point, runs it against a MockWebServer whose base URL
 * has the path /api/, and waits on a latch for the callback. It then checks both the posted
 * request and the parsed result. The canned answer holds one wifi page and one page of an unknown
 * type.
 */
package com.zalrotix.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.zalrotix.api.GeofencingSdkTest;
import com.zalrotix.api.group.Page;
import com.zalrotix.api.group.PointType;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * WifiPageRequest posts the access points to the Wi-Fi endpoint of the server set in the SDK settings and hands
 * back the pages of the answer (pages of unknown point types are skipped).
 */
@RunWith(RobolectricTestRunner.class)
public class WifiPageRequestTest {

    @Test
    public void pagesOfTheAccessPointsComeBack() throws Exception {
        // try-with-resources closes the server when the test ends.
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"value\":[{\"page\":\"w1\",\"type\":\"wifi\",\"size\":3,"
                    + "\"md5\":\"m\"},{\"page\":\"z\",\"type\":\"unknown\"}]}"));
            server.start();
            // With the base path /api/, the request is expected at /api/wifi/meta, so the endpoint
            // is resolved under the base path rather than at the host root.
            GeofencingSdkTest.initializeAt(server.url("/api/"));

            final List<?>[] pages = new List<?>[1];
            final CountDownLatch done = new CountDownLatch(1);
            new WifiPageRequest.Builder().addWifi("cafe-free", "aa:bb:cc:dd:ee:ff").build()
                    .execute(new Callback<List<Page>>() {
                        @Override
                        public void onComplete(List<Page> result) {
                            pages[0] = result;
                            done.countDown();
                        }

                        @Override
                        public void onError(RequestError error) {
                            // An error leaves pages[0] null, and the size check below then fails
                            // the test.
                            done.countDown();
                        }
                    });
            assertTrue(done.await(5, TimeUnit.SECONDS));

            RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
            assertEquals("/api/wifi/meta", request.getPath());
            // The posted body wraps the access points in a "value" array. Each entry carries the
            // address under "bssid".
            JSONObject ap = new JSONObject(request.getBody().readUtf8()).getJSONArray("value").getJSONObject(0);
            assertEquals("aa:bb:cc:dd:ee:ff", ap.getString("bssid"));
            // Of the two answered pages only "w1" remains, because the entry of type "unknown" is
            // dropped.
            assertEquals(1, pages[0].size());
            Page page = (Page) pages[0].get(0);
            assertEquals("w1", page.getId());
            assertEquals(PointType.WIFI, page.getPointType());
        }
    }
}
