/*
 * Seeds the marketing SDK's mission store with a movie mission group and marks that media and
 * service key as already requested. It then delivers the login dialog broadcast straight to the
 * receiver's onReceive. The receiver finishes asynchronously, so the test polls the receiver's log
 * tag, idling the main looper, until a result line with a null error code appears or ten seconds
 * pass.
 */
package com.ixvano.android.dpoint.receiver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;
import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.marketing.prefs.MissionInfoStore;
import app.mission.MissionAcceptTask;

/**
 * The SDK's login dialog broadcast asks for the movie reward list (built from the member's mission
 * status, here the marketing SDK's cached one, so no server is asked) and logs the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class DpointSdkLoginDialogOpenReceiverTest {

    /**
     * requestedKeys is static and outlives the test, so the key added below is cleared to keep it
     * from affecting later tests.
     */
    @After
    public void tearDown() {
        MissionAcceptTask.requestedKeys.clear();
    }

    /**
     * Scans every log line written under the receiver's simple class name for the given text.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(DpointSdkLoginDialogOpenReceiver.class.getSimpleName())) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loginDialogBroadcastRequestsTheMovieRewardList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The saved status and the requested key both use the app's own media and service ids from
        // resources.
        String mediaId = app.getString(R.string.mission_media_id);
        String serviceId = app.getString(R.string.mission_service_id);
        new MissionInfoStore(app).saveMission(new Gson().fromJson(
                "{\"status\":\"ok\",\"missionGroup\":[{\"missionGroupId\":\"g9\",\"missionKind\":3,"
                        + "\"mission\":[{\"missionId\":\"mv1\",\"missionName\":\"Watch a movie\","
                        + "\"startTerm\":\"2026/12/01 00:00:00\",\"endTerm\":\"2026/12/31 23:59:59\"}]}]}",
                MissionAcceptModel.class), mediaId, serviceId);
        // The key is the two ids joined by an underscore.
        MissionAcceptTask.requestedKeys.add(mediaId + "_" + serviceId);

        new DpointSdkLoginDialogOpenReceiver().onReceive(app,
                new Intent(DpointSdkContextInterface.ACTION_DPOINT_CLUB_LOGIN_DIALOG_OPEN));

        // Polls for up to ten seconds. Each round idles the main looper so posted callbacks run,
        // then sleeps 20 ms so background work can progress; the assert below fails if the line
        // never appeared.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!logged("onResult() errorCode = null") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(logged("onResult() errorCode = null"));
    }
}
