package com.zalrotix.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.zalrotix.api.GeofencingSdk;
import com.zalrotix.api.GeofencingSdkSettings;
import com.zalrotix.api.SdkServiceRegistry;
import com.zalrotix.api.__.api.HttpRequest;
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
import org.robolectric.RuntimeEnvironment;

/**
 * WifiPageRequest posts the access points to the Wi-Fi endpoint of the server set in the SDK settings and hands
 * back the pages of the answer (pages of unknown point types are skipped).
 */
@RunWith(RobolectricTestRunner.class)
public class WifiPageRequestTest {

    @Test
    public void pagesOfTheAccessPointsComeBack() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"value\":[{\"page\":\"w1\",\"type\":\"wifi\",\"size\":3,"
                    + "\"md5\":\"m\"},{\"page\":\"z\",\"type\":\"unknown\"}]}"));
            server.start();
            Application app = RuntimeEnvironment.getApplication();
            GeofencingSdk.initialize(app, new GeofencingSdkSettings.Builder().setApiKey("test-key").build());
            // The setting is read through the SDK's context (the first Application it was initialized with).
            SdkServiceRegistry.getInstance().getContext().getSharedPreferences(HttpRequest.SETTINGS_PREFERENCES, Context.MODE_PRIVATE).edit()
                    .putString(HttpRequest.KEY_BASE_URL, server.url("/api/").toString()).commit();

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
                            done.countDown();
                        }
                    });
            assertTrue(done.await(5, TimeUnit.SECONDS));

            RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
            assertEquals("/api/wifi/meta", request.getPath());
            JSONObject ap = new JSONObject(request.getBody().readUtf8()).getJSONArray("value").getJSONObject(0);
            assertEquals("aa:bb:cc:dd:ee:ff", ap.getString("bssid"));
            assertEquals(1, pages[0].size());
            Page page = (Page) pages[0].get(0);
            assertEquals("w1", page.getId());
            assertEquals(PointType.WIFI, page.getPointType());
        }
    }
}
