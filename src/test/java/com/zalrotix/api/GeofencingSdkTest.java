/*
 * Tests the geofencing SDK from outside, with a MockWebServer serving its log endpoint. initialize
 * gives each test the instance for API key "test-key". initializeAt also writes the server's
 * address into the SDK's settings preferences, so sendLog posts to the mock server. The upload
 * test checks the recorded request's path, header and JSON fields against what the setters
 * received. The limits test expects an IllegalArgumentException from each out-of-range call, and
 * the process test renames the process before waiting on the initialize task.
 */
package com.zalrotix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.ixvano.android.dpoint.LocalApi;
import com.zalrotix.api.internal.http.HttpRequest;
import com.zalrotix.api.internal.log.BackgroundLogEntry;
import com.zalrotix.api.internal.log.LogPublisher;
import com.zalrotix.api.internal.logstore.LogManager;
import com.zalrotix.api.task.Task;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The geofencing SDK once initialized: the values given to its setters and its local log are uploaded to the log
 * server by sendLog; the setters refuse values outside their limits; initialize completes in a process other than
 * the main one, also when no advertising ID can be read.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofencingSdkTest {

    /**
     * Initializes with API key "test-key" and returns the instance that getInstance gives
     * afterwards.
     */
    private static GeofencingSdk initialize() {
        Application app = RuntimeEnvironment.getApplication();
        GeofencingSdk.initialize(app, new GeofencingSdkSettings.Builder().setApiKey("test-key").build());
        return GeofencingSdk.getInstance();
    }

    /**
     * Initializes the SDK in the test's application (API key "test-key") with its server base address, the setting
     * {@code base_url}, at {@code baseUrl}.
     *
     * @return the SDK
     */
    public static GeofencingSdk initializeAt(HttpUrl baseUrl) {
        GeofencingSdk sdk = initialize();
        // The setting is read through the SDK's context (the first Application it was initialized with).
        SdkServiceRegistry.getInstance().getContext().getSharedPreferences(HttpRequest.SETTINGS_PREFERENCES,
                Context.MODE_PRIVATE).edit().putString(HttpRequest.KEY_BASE_URL, baseUrl.toString()).commit();
        return sdk;
    }

    @Test
    public void sendLogUploadsTheLogWithTheSetValues() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // One queued 200 answer for the upload.
            server.enqueue(new MockResponse().setResponseCode(200));
            server.start();
            GeofencingSdk sdk = initializeAt(server.url("/api/"));
            Context context = SdkServiceRegistry.getInstance().getContext();
            // A 12-digit member id, which the next test shows is the shortest one accepted.
            sdk.setDpcMemberId("123456789012");
            sdk.setAdvertisingId("38400000-8cf0-11bd-b23e-10b96e40000d");
            // The second argument is the value expected as ex_value2 in the upload.
            sdk.setExternalLogData("campaign", "store-7");
            BackgroundLogEntry entry = new BackgroundLogEntry();
            entry.setMessage("test entry");
            // An entry published to the local log, which the upload must carry.
            LogPublisher.publish(context, entry);

            // The callback may run on another thread, so its result goes into an array and the
            // latch signals when it is set.
            final boolean[] result = new boolean[1];
            final CountDownLatch done = new CountDownLatch(1);
            sdk.sendLog(new SendLogCallback() {
                @Override
                public void onComplete(boolean success) {
                    result[0] = success;
                    done.countDown();
                }
            });
            // Fails if the callback has not run within 5 s.
            assertTrue(done.await(5, TimeUnit.SECONDS));

            assertTrue(result[0]);
            RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
            // The base URL ends in /api/, so the log path resolves to /api/logs.
            assertEquals("/api/logs", request.getPath());
            // The API key travels in the X-Api-Key header.
            assertEquals("test-key", request.getHeader("X-Api-Key"));
            String text = request.getBody().readUtf8();
            JSONObject body = new JSONObject(text);
            assertEquals(sdk.getClientId(), body.getString("client_id"));
            assertEquals("123456789012", body.getString("dpc_id"));
            assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", body.getString("advertising_id"));
            assertEquals("store-7", body.getString("ex_value2"));
            assertTrue(text.contains("test entry"));
            assertFalse("sent entries stay in the log", LogManager.getInstance(context).getAll().toString()
                    .contains("test entry"));
        }
    }

    @Test
    public void settersRefuseValuesBeyondTheirLimits() {
        GeofencingSdk sdk = initialize();
        assertNotNull(sdk.getClientId());
        // Boundary values that must be accepted: member ids of 12 and 16 digits, a 36-character
        // advertising id, and a 50-character first argument with null as the second.
        sdk.setDpcMemberId("123456789012");
        sdk.setDpcMemberId("1234567890123456");
        sdk.setAdvertisingId(repeat('a', 36));
        sdk.setExternalLogData(repeat('v', 50), null);
        // Each call is one step past a limit: member ids of 11 and 17 digits, a 37-character
        // advertising id, a 51-character external value, a negative max log count, and a settings
        // build with no API key.
        for (Runnable call : new Runnable[]{
                () -> sdk.setDpcMemberId("12345678901"),
                () -> sdk.setDpcMemberId("12345678901234567"),
                () -> sdk.setAdvertisingId(repeat('a', 37)),
                () -> sdk.setExternalLogData("ok", repeat('v', 51)),
                () -> new GeofencingSdkSettings.Builder().setMaxLogCount(-1),
                () -> new GeofencingSdkSettings.Builder().build()}) {
            try {
                call.run();
                // Reached only when the call did not throw, so any accepted value fails the test.
                fail("accepted a value beyond the limit");
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
    }

    @Test
    public void initializeInAnotherProcessCompletesWithoutAnAdvertisingId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A process name other than the package name puts the SDK in a secondary process.
        ShadowApplication.setProcessName(app.getPackageName() + ":geofencing");
        Task<Void> task = GeofencingSdk.initialize(app,
                new GeofencingSdkSettings.Builder().setApiKey("test-key").build());
        // LocalApi.idleUntil is given the task's isComplete as its condition, and the assert after
        // it checks that the task finished.
        LocalApi.idleUntil(task::isComplete);
        assertTrue("initialize never completed", task.isComplete());
    }

    private static String repeat(char c, int count) {
        // Builds count NUL chars and replaces each with c, so repeat('a', 3) gives "aaa".
        return new String(new char[count]).replace('\0', c);
    }
}
