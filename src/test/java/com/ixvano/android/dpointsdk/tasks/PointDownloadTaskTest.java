/*
 * Runs PointDownloadTask against a MockWebServer holding one point-info response, then checks what
 * UserSession holds. startDownload builds the task with a callback whose onDownloaded sets an
 * AtomicBoolean, gives it a new single-thread executor and starts it. Each test waits on that flag
 * through LocalApi.idleUntil. The first test reads the parsed login status, stage, points, limited
 * points, display flag and nickname from the session. The second ends the session context right
 * after the start and still expects the download to be reported.
 */
package com.ixvano.android.dpointsdk.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixvano.android.dpoint.LocalApi;
import com.ixvano.android.dpointsdk.localinterface.DpointClubLoginStatus;
import com.ixvano.android.dpointsdk.localinterface.DpointClubStageStatus;
import com.ixvano.android.dpointsdk.localinterface.DpointInfoInterface;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import result.ApiResult;
import session.UserSession;

/**
 * The point information download, answered by a local server: the session then holds what the
 * response says.
 */
@RunWith(RobolectricTestRunner.class)
public class PointDownloadTaskTest {

    /**
     * A total of 1500 points is split into 1200 of division 0 and 300 of division 1. The 300 is
     * made of two dated entries, 100 and 200, and three stage entries follow with divisions 1, 0
     * and 2.
     */
    private static final String BODY = "{\"common\":{\"result_code\":\"0000\"},\"data\":{"
            + "\"myd_nickname\":\"taro\",\"user_info_disp_flg\":\"1\","
            + "\"d_pt_club_info\":{\"d_pt_club_no\":\"1234567890\"},"
            + "\"d_pt_info\":{\"total_d_pt\":\"1500\",\"com_d_pt_info_list\":["
            + "{\"d_pt_div\":\"0\",\"total_value_d_pt\":\"1200\"},"
            + "{\"d_pt_div\":\"1\",\"total_value_d_pt\":\"300\",\"rep_d_pt_info_type_list\":["
            + "{\"d_pt\":\"100\",\"limit_d_pt\":\"2026-12-31\"},{\"d_pt\":\"200\",\"limit_d_pt\":\"2027-01-31\"}]}]},"
            + "\"stg_info\":{\"com_stg_info_list\":[{\"stg_div\":\"1\",\"stg_code\":\"002\"},"
            + "{\"stg_div\":\"0\",\"stg_code\":\"103\"},{\"stg_div\":\"2\",\"stg_code\":\"003\"}]}}}";

    @Test
    public void downloadedPointInfoIsTheSessionsPointInfo() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        new DpointSdkContextBuilder(app).build();
        try (MockWebServer server = new MockWebServer()) {
            // Only one response is queued, so each test is built around a single request.
            server.enqueue(new MockResponse().setBody(BODY));
            server.start();
            // The point info URL is a string resource: the local server answers it.
            LocalApi.pointAt(server);
            final AtomicBoolean downloaded = startDownload(app);
            LocalApi.idleUntil(downloaded::get);
            assertTrue(downloaded.get());
        }
        final DpointInfoInterface info = UserSession.getInstance().getDpointInfo();
        assertNotNull(info);
        assertEquals(DpointClubLoginStatus.LOGIN_WITH_NORMAL_MEMBER, info.getLoginStatus());
        // The expected stage comes from the stage entries in BODY.
        assertEquals(DpointClubStageStatus.TWO_STARS, info.getDpointClubMemberStage());
        // 1500 is total_d_pt; the limited total below is the division-1 value, 300, which also
        // equals 100 + 200.
        assertEquals(1500L, info.getDisplayPointData());
        assertEquals(300L, info.getTotalLimitedDataOfPointInfo());
        // True because user_info_disp_flg is "1".
        assertTrue(info.getDisplayFlg());
        assertEquals("taro", info.getNickName());
    }

    @Test
    public void downloadEndingAfterTheSessionEndedIsStillReported() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        new DpointSdkContextBuilder(app).build();
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(BODY));
            server.start();
            LocalApi.pointAt(server);
            final AtomicBoolean downloaded = startDownload(app);
            // Ending the session while the task is still running checks that its callback fires
            // afterwards.
            UserSession.getInstance().finalizeContext();
            LocalApi.idleUntil(downloaded::get);
            assertTrue(downloaded.get());
        }
    }

    /** Starts the task as the SDK's services do; the flag turns true when onDownloaded is called. */
    private static AtomicBoolean startDownload(final Application app) {
        // The callback writes the flag and the test thread reads it, so an AtomicBoolean makes the
        // write visible across threads.
        final AtomicBoolean downloaded = new AtomicBoolean();
        // Each call builds a new task with its own new single-thread executor and passes false as
        // the third argument.
        new PointDownloadTask(app, new PointDownloadTask.PointDownloadCallback() {
            @Override
            public void onDownloaded(boolean cardNumberChanged, boolean contractChanged) {
                downloaded.set(true);
            }

            @Override
            public boolean isServiceRequest() {
                return true;
            }

            // Failures and membership changes are ignored. A failed download leaves the flag
            // false, so the wait ends and assertTrue fails.
            @Override
            public void onDownloadFailed(ApiResult apiResult, boolean isRefreshNYM001Requested) {
            }

            @Override
            public void onMembershipChanged(boolean noMember) {
            }
        }, false, Executors.newSingleThreadExecutor()).start();
        return downloaded;
    }
}
