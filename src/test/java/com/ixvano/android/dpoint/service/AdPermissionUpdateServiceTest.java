/*
 * Sends the ad ID permission agreement, together with its optional last-time update, to a local
 * server and records every answer the screen callback receives. The agree helper runs one full
 * exchange: queue an answer, direct the API calls to the server, create a foreground activity,
 * send, run the started service, then wait until some outcome is recorded. The last test sets up
 * its own server so that it can send two requests and answer each one according to its body.
 */
package com.ixvano.android.dpoint.service;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.ixvano.android.dpoint.LocalApi;
import com.ixvano.android.dpoint.enumerate.ApiErrorType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.ixvano.android.dpoint.listener.AdPermissionCallback;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The ad ID permission agreement, sent as the permission screen does while the app is in the
 * foreground: the server's OK reaches the screen as a success, its error code as that error.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPermissionUpdateServiceTest {

    /**
     * A fresh server per test instance; tearDown shuts it down.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Outcomes are kept in arrival order, so a list equality check catches both extra answers and
     * answers that went to the wrong request.
     */
    private final List<String> outcomes = new ArrayList<>();
    /** The permission screen's callback: each answer it gets is recorded in outcomes. */
    private final AdPermissionCallback screen = new AdPermissionCallback() {
        @Override
        public void onSuccess() {
            outcomes.add("success");
        }

        @Override
        public void onError(ApiErrorType apiError) {
            // Records the enum constant's name, for example "SYSTEM_ERROR".
            outcomes.add(apiError.name());
        }
    };

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * The answer is queued before start() so the first request receives it. The request is read
     * only after the callback has fired, so a 1-second wait is enough.
     */
    private RecordedRequest agree(String answer) throws Exception {
        server.enqueue(new MockResponse().setBody(answer));
        server.start();
        LocalApi.pointAt(server);
        Application app = RuntimeEnvironment.getApplication();
        // Setting up an activity makes the app count as foreground, which the sending path needs.
        Robolectric.buildActivity(Activity.class).setup();
        AdPermissionUpdateService.sendAgreedRequest(app, screen);
        LocalApi.runStarted(AdPermissionUpdateService.class);
        LocalApi.idleUntil(() -> !outcomes.isEmpty());
        return server.takeRequest(1, TimeUnit.SECONDS);
    }

    @Test
    public void agreementAcceptedIsASuccess() throws Exception {
        // A result_code of "0000" is the accepted case, and the agreement goes out as the form
        // body "1".
        RecordedRequest request = agree("{\"common\":{\"result_code\":\"0000\"}}");

        assertEquals("POST /api/advertising/permission/update/request", request.getMethod() + " " + request.getPath());
        assertEquals("1", request.getBody().readUtf8());
        assertEquals(List.of("success"), outcomes);
    }

    @Test
    public void agreementRefusedIsThatError() throws Exception {
        // Result code "9001" is expected to reach the screen as SYSTEM_ERROR.
        agree("{\"common\":{\"result_code\":\"9001\"}}");

        assertEquals(List.of("SYSTEM_ERROR"), outcomes);
    }

    @Test
    public void agreementAfterAQueuedLastTimeUpdateGetsItsOwnAnswer() throws Exception {
        // The last-time update ("0") is accepted, the agreement ("1") refused.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The answer is chosen from the body rather than the arrival order: "1"
                // (agreement) gets "9001", and anything else, such as "0", gets "0000".
                String code = "1".equals(request.getBody().readUtf8()) ? "9001" : "0000";
                return new MockResponse().setBody("{\"common\":{\"result_code\":\"" + code + "\"}}");
            }
        });
        server.start();
        LocalApi.pointAt(server);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(Activity.class).setup();
        // The last-time update takes no callback, so any outcome recorded here can only come from
        // the agreement.
        AdPermissionUpdateService.sendUpdateLastTimeRequest(app);
        AdPermissionUpdateService.sendAgreedRequest(app, screen);
        LocalApi.runStarted(AdPermissionUpdateService.class);
        // Waits for the first request to reach the server before the second start is run.
        server.takeRequest(5, TimeUnit.SECONDS);
        LocalApi.runStarted(AdPermissionUpdateService.class);
        LocalApi.idleUntil(() -> !outcomes.isEmpty());

        // A single SYSTEM_ERROR shows that the agreement received its own refusal and not the
        // "0000" answer meant for the last-time update.
        assertEquals(List.of("SYSTEM_ERROR"), outcomes);
    }
}
