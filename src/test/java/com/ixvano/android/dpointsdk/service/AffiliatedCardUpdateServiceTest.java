/*
 * Runs the affiliated card update end to end against a MockWebServer whose dispatcher maps four
 * request paths to fixed JSON bodies and answers any other path with 404. The SDK context requests
 * the update for the first affiliated card type, and the started AffiliatedCardUpdateService runs
 * until it stops itself. The test then scans the broadcasts the application recorded and reads the
 * UserSession singleton. It expects the last "updated" broadcast to carry SUCCESS and the stored
 * point balance to be the 500 from the card response.
 */
package com.ixvano.android.dpointsdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.ixvano.android.dpoint.LocalApi;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextBuilder;
import com.ixvano.android.dpointsdk.localinterface.IdentificationExtraTaskType;

import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import constant.CardUpdateEvent;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import session.UserSession;

/**
 * The affiliated card update the host asks the SDK for, answered by a local points server: the
 * login chain, then the card's point balance.
 */
@RunWith(RobolectricTestRunner.class)
public class AffiliatedCardUpdateServiceTest {

    /**
     * Action of the broadcast sent when the affiliated card update ends; each recorded broadcast
     * is matched against it below.
     */
    private static final String UPDATED = "com.ixvano.android.dpointsdk.action.affiliated.card.updated";

    @Test
    public void happyGoBalanceIsStoredAndReported() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The manifest's startup provider initializes WorkManager in the app; Robolectric runs no provider.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        // Bodies are keyed by encoded path, so the dispatcher answers each call by its path
        // whatever order the service calls them in.
        final Map<String, String> bodies = new HashMap<>();
        bodies.put("/sdk/api/access_info", "{\"common\":{\"result_code\":\"0000\"},\"data\":{\"authinfo\":\"1\",\"nwacessinfo\":\"c=1\"}}");
        bodies.put("/sdk/api/auth_check", "{\"common\":{\"result_code\":\"0000\"},\"data\":{\"maskdocomoid\":\"ta***\"}}");
        bodies.put("/sdk/api/point_info", "{\"common\":{\"result_code\":\"0000\"},\"data\":{\"user_info_disp_flg\":\"1\","
                + "\"d_pt_club_info\":{\"d_pt_club_no\":\"1234567890\"},\"d_pt_info\":{\"total_d_pt\":\"10\"}}}");
        bodies.put("/sdk/api/affiliated_card/happygo", "{\"CS_RESULT\":{\"RESULT_CODE\":\"0\",\"AUTH_TYPE\":\"1\"},"
                + "\"CS_INFO\":{\"HG_MEMBER_FLAG\":\"1\",\"HG_POINT_NUMBER\":\"9876\",\"HG_POINT_BALANCE\":\"500\"}}");
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    String body = bodies.get(request.getRequestUrl().encodedPath());
                    // A path outside the map gets a 404 instead of a body, so the service sees an
                    // HTTP error for that call.
                    return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
                }
            });
            server.start();
            // The points API's addresses are string resources: the local server answers them.
            LocalApi.pointAt(server);
            new DpointSdkContextBuilder(app).build().requestAffiliatedCardUpdate(IdentificationExtraTaskType.AFFILIATED_CARD_DOWNLOAD_1);
            Service service = LocalApi.runStarted(AffiliatedCardUpdateService.class);
            // Polls at most 500 rounds of about 10 ms, which is about five seconds. Each round
            // idles the main looper so callbacks posted from the service's background work run,
            // and the loop ends early once the service stops itself.
            for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
        // Keeps the last matching broadcast, so if several were sent the final one is checked;
        // null stays when none matched and fails the next assertion.
        Intent updated = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            updated = UPDATED.equals(intent.getAction()) ? intent : updated;
        }
        assertNotNull(updated);
        // The result extra holds the enum's ordinal; the default -1 makes a missing extra fail.
        assertEquals(CardUpdateEvent.SUCCESS.ordinal(), updated.getIntExtra("affiliatedCardUpdateResult", -1));
        // The expected 500 is HG_POINT_BALANCE from the card response, stored as a Long under the
        // same card type the update was requested for.
        assertEquals(Long.valueOf(500), UserSession.getInstance()
                .getAffiliatedCardInfo(IdentificationExtraTaskType.AFFILIATED_CARD_DOWNLOAD_1).getPointBalance());
    }
}
