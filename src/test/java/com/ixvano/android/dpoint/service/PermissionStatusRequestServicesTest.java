/*
 * Drives the permission status get and set services against a local server, starting each through
 * its static start method and then running it. The get test answers with one permission of type 1
 * and flag 1. It waits for the finish broadcast and checks the flag stored for that type. The set
 * tests catch result intents with a local receiver: an accepted set reports true and leaves flag
 * 1, and an error 1002 response reports one false result. Every test waits on a broadcast or a
 * result before asserting.
 */
package com.ixvano.android.dpoint.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixvano.android.dpoint.LocalApi;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.PermissionData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The service permission status, got and set through the services' start methods: the statuses
 * the server holds become the app's, and a status set on the server is the app's once accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionStatusRequestServicesTest {

    /**
     * Permission type 1, the type the server responses here carry; getPermissionFlag is read with
     * it.
     */
    private static final int RECEIPT = 1;
    private final MockWebServer server = new MockWebServer();
    /**
     * Set in setUp from Robolectric's application, so broadcasts are read from the same context
     * the services are started with.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.start();
        LocalApi.pointAt(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Scans the broadcast intents the shadow recorded on the application and returns true on the
     * first with the given action; returns false when none match, including when nothing was
     * broadcast.
     */
    private boolean broadcastSent(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void gotStatusesBecomeTheApps() throws Exception {
        // The one entry maps type "1" to flag "1", which the last assertion reads back as the int
        // 1.
        server.enqueue(new MockResponse().setBody(
                "{\"status\":1,\"data\":{\"permission_list\":[{\"permission_type\":\"1\",\"permission_flg\":\"1\"}]}}"));

        PermissionStatusGetRequestService.sendPermissionStatusGetRequest(app);
        LocalApi.runStarted(PermissionStatusGetRequestService.class);
        String finished = "com.ixvano.android.dpointsdk.action.PERMISSION_STATUS_UPDATE_FINISH";
        // Idles until the finish broadcast is sent, so the assertions below don't race the
        // service.
        LocalApi.idleUntil(() -> broadcastSent(finished));

        // The request must reach the get path within one second; a null from takeRequest would
        // fail here on getPath.
        assertEquals("/v1/permission/status/get", server.takeRequest(1, TimeUnit.SECONDS).getPath());
        assertTrue(broadcastSent(finished));
        assertEquals(1, DocomoApplication.getInstance().getPermissionFlag(RECEIPT));
    }

    /**
     * Registers a local receiver for the set service's result action and returns the list it
     * fills, keeping only intents that carry the result key; each test calls it before starting
     * the service.
     */
    private List<Intent> setResults() {
        List<Intent> results = new ArrayList<>();
        DocomoApplication.getInstance().registerLocalReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra(PermissionStatusSetRequestService.RESULT_INTENT_KEY_RESULT)) {
                    results.add(intent);
                }
            }
        }, new IntentFilter(PermissionStatusSetRequestService.RESULT_INTENT_ACTION));
        return results;
    }

    @Test
    public void acceptedStatusIsSetAndReported() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":1}"));
        List<Intent> results = setResults();

        PermissionStatusSetRequestService.sendPermissionStatusSetRequest(app, new PermissionData("1", "1"), true);
        LocalApi.runStarted(PermissionStatusSetRequestService.class);
        LocalApi.idleUntil(() -> !results.isEmpty());

        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        // Method and path are checked together as one string.
        assertEquals("POST /v1/permission/status/set", request.getMethod() + " " + request.getPath());
        // The default is false, so a result intent without the extra fails this check.
        assertTrue(results.get(0).getBooleanExtra(PermissionStatusSetRequestService.RESULT_INTENT_KEY_RESULT, false));
        assertEquals(1, DocomoApplication.getInstance().getPermissionFlag(RECEIPT));
    }

    @Test
    public void unauthenticatedWithoutTheSdkIsReportedAsFailed() throws Exception {
        // status 0 with error_info 1002, the case the test name calls unauthenticated.
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"error_info\":\"1002\"}"));
        List<Intent> results = setResults();

        PermissionStatusSetRequestService.sendPermissionStatusSetRequest(app, new PermissionData("1", "1"), false);
        LocalApi.runStarted(PermissionStatusSetRequestService.class);
        LocalApi.idleUntil(() -> !results.isEmpty());

        // Exactly one result intent: the failure is reported once.
        assertEquals(1, results.size());
        // The default is true here, so only an explicit false passes.
        assertFalse(results.get(0).getBooleanExtra(PermissionStatusSetRequestService.RESULT_INTENT_KEY_RESULT, true));
    }
}
