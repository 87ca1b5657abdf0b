/*
 * Starts the push registration service with a trigger written into the start intent and runs it.
 * Each check waits until the service stops itself, then looks at what reached the local server.
 * The launch trigger must post to the APL address with os_type=2 in the body and store the
 * returned device token. After that, the start-and-foreground trigger sends nothing, while the
 * push setting trigger posts again to the has-token address, for two requests in all.
 */
package com.ixvano.android.dpoint.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ixvano.android.dpoint.LocalApi;
import com.ixvano.android.dpoint.enumerate.ServiceTrigger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import geo.GeoInfoManager;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Push registration started with the triggers its callers send, once the points SDK is
 * initialized: the location push (APL) registration reaches the server, which assigns the device
 * token; with the same notification setting only the user's push setting change sends it again,
 * then to the has-token address.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationServiceTest {

    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.start();
        LocalApi.pointAt(server);
        // Marks the SDK initialized before each test, the state the class comment gives as the
        // condition for registration.
        LocalApi.sdkInitialized();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Puts the trigger on the intent, starts and runs the service, and idles until it stops
     * itself, so one registration finishes before the next begins.
     */
    private void register(ServiceTrigger trigger) throws Exception {
        Intent intent = new Intent(app, PushRegistrationService.class);
        trigger.applyTo(intent);
        app.startService(intent);
        PushRegistrationService service = LocalApi.runStarted(PushRegistrationService.class);
        LocalApi.idleUntil(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void appLaunchRegistersForLocationPush() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"data_id\":\"d1\",\"device_token\":\"tok1\"}"));

        register(ServiceTrigger.APP_LAUNCH_TRIGGER);

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST /api/push/setting/apl", request.getMethod() + " " + request.getPath());
        // The form body is read as UTF-8 text, and os_type=2 must appear in it.
        assertTrue(request.getBody().readUtf8().contains("os_type=2"));
        // The token tok1 from the response is read back through GeoInfoManager.
        assertEquals("tok1", new GeoInfoManager(app).getDeviceToken());
    }

    @Test
    public void onlyThePushSettingTriggerRegistersAnUnchangedSettingAgain() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"device_token\":\"tok1\"}"));
        register(ServiceTrigger.APP_LAUNCH_TRIGGER);
        // Drains the launch request so the next takeRequest returns a later one.
        server.takeRequest(10, TimeUnit.SECONDS);

        // No response is queued for this trigger; the count of two below holds only if it sends
        // nothing.
        register(ServiceTrigger.APP_START_AND_FOREGROUND_TRIGGER);
        // Queued after the foreground run and before the push setting run, so only that run can be
        // answered by it.
        server.enqueue(new MockResponse().setBody("{}"));
        register(ServiceTrigger.PUSH_SETTING_TRIGGER);

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/api/push/setting/apl/has/token", request.getPath());
        // Two requests in total: the launch one and the push setting one.
        assertEquals(2, server.getRequestCount());
    }
}
