/*
 * Geopop is initialized against a MockWebServer, with the geopop API URL pointing at it and one
 * popinfo segment stored. Geopop.start enqueues work that GeopopWork.runAll runs on the test
 * thread, and that work posts the segments. The test decodes the body's uid and segment, then
 * starts again to check that no second request is made.
 */
package com.zalrotix.geopop.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import com.zalrotix.api.GeofencingSdk;
import com.zalrotix.api.GeofencingSdkSettings;
import com.zalrotix.geopop.sdk.service.GeopopWork;
import com.zalrotix.geopop.sdk.util.SdkPreferences;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Geopop started with a popinfo id and no uid sent yet sends the user's popinfo segments with the SDK's uid to the
 * geopop server; once sent, a later start sends them no more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeopopWork.class)
public class GeopopSegmentsTest {

    @Test
    public void segmentsAreSentOnceWithTheUid() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // Only one response is queued; the second start must not send anything.
            server.enqueue(new MockResponse().setResponseCode(200));
            server.start();
            Application app = RuntimeEnvironment.getApplication();
            // Drops work left by an earlier test, so runAll processes only this test's work.
            GeopopWork.clear();
            GeofencingSdk.initialize(app, new GeofencingSdkSettings.Builder().setApiKey("test-key").build());
            // "api_url" in geopop's preferences directs the segments request to /geopop/segments
            // on the mock server.
            new SdkPreferences(app).preferences.edit().putString("api_url", server.url("/geopop/").toString()).commit();
            // The user's attributes as the popinfo segment screen keeps them.
            app.getSharedPreferences("popinfo_segments", Context.MODE_PRIVATE).edit().putString("gender", "f").commit();

            Geopop.start(app);
            // Runs the work Geopop.start enqueued, in order and on this thread, so the request has
            // been sent before takeRequest is called.
            GeopopWork.runAll();

            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull("segments not sent", request);
            assertEquals("/geopop/segments", request.getPath());
            JSONObject body = new JSONObject(request.getBody().readUtf8());
            // The uid is the SDK's client id.
            assertEquals(GeofencingSdk.getInstance().getClientId(), body.getString("uid"));
            // The segment field is Base64 of a Java-serialized List whose first element is a Map
            // with key and value entries.
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
                    Base64.decode(body.getString("segment"), Base64.DEFAULT)))) {
                Map<?, ?> segment = (Map<?, ?>) ((List<?>) in.readObject()).get(0);
                assertEquals("gender", segment.get("key"));
                assertEquals("f", segment.get("value"));
            }

            Geopop.start(app);
            GeopopWork.runAll();
            // After the first successful send, a second start makes no request within 200 ms.
            assertNull("sent again", server.takeRequest(200, TimeUnit.MILLISECONDS));
        }
    }
}
