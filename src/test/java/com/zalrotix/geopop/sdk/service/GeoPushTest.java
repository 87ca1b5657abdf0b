/*
 * Geopop is initialized with its Kinesis endpoint set to a MockWebServer. A check-in for GPS point
 * 42 is handed to Geopop, and the enqueued work is run on the test thread. The test then checks
 * the PutRecord request: its target header, stream name, and Base64 Data, whose geofence object
 * holds the point id and trigger.
 */
package com.zalrotix.geopop.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.zalrotix.api.GeofencingSdk;
import com.zalrotix.api.GeofencingSdkSettings;
import com.zalrotix.api.GpsPoint;
import com.zalrotix.core.geofencing.gps.GeofenceEventHandler;
import com.zalrotix.geopop.sdk.Geopop;
import com.zalrotix.geopop.sdk.util.SdkPreferences;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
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
 * A GPS point check-in handed to geopop is put to the geo-push Kinesis stream (the endpoint set in geopop's settings)
 * as a record of the point and its trigger.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeopopWork.class)
public class GeoPushTest {

    @Test
    public void checkInIsPutToTheStream() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // A PutRecord-style reply with a shard id and sequence number answers the single put.
            server.enqueue(new MockResponse().setBody("{\"ShardId\":\"shardId-000000000000\",\"SequenceNumber\":\"1\"}"));
            server.start();
            Application app = RuntimeEnvironment.getApplication();
            GeopopWork.clear();
            GeofencingSdk.initialize(app, new GeofencingSdkSettings.Builder().setApiKey("test-key").build());
            // "kinesis_endpoint" in geopop's preferences sends the put to the mock server.
            new SdkPreferences(app).preferences.edit().putString("kinesis_endpoint", server.url("/").toString()).commit();
            // The point's id, 42, is what the decoded record must carry.
            GpsPoint point = new GpsPoint.Builder().setRadius(50).setId(42).setName("Shop").setLocationCode("L42")
                    .setLatitude(35.5).setLongitude(139.5).build();

            Geopop.putGpsEventInfo(app, new GeofenceEventHandler.GpsPointEvent(point), Geopop.EventType.CHECK_IN);
            // Runs the enqueued work synchronously, so the put has been made before takeRequest is
            // called.
            GeopopWork.runAll();

            RecordedRequest put = server.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull("nothing put to Kinesis", put);
            // The X-Amz-Target header selects the Kinesis PutRecord operation.
            assertEquals("Kinesis_20131202.PutRecord", put.getHeader("X-Amz-Target"));
            JSONObject body = new JSONObject(put.getBody().readUtf8());
            // The stream name comes as geopop's settings give it.
            assertEquals("YOUR_STREAM_NAME", body.getString("StreamName"));
            // Data is Base64 of UTF-8 JSON, and its geofence object carries the point id and
            // trigger; CHECK_IN is written as "CheckIn".
            JSONObject geofence = new JSONObject(new String(Base64.getDecoder().decode(body.getString("Data")),
                    StandardCharsets.UTF_8)).getJSONObject("geofence");
            assertEquals(42, geofence.getLong("id"));
            assertEquals("CheckIn", geofence.getString("trigger"));
        }
    }
}
