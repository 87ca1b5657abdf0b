package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.ixvano.android.dpoint.LocalApi;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.marketing.prefs.MissionInfoStore;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;


/**
 * The beginner mission clear modal: started as the mission list starts it, it shows the cleared mission and closes
 * once the unreceived mission is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class BeginnerMissionClearModalActivityTest {

    /** The modal as the mission list opens it, for the cleared mission M2. */
    private static BeginnerMissionClearModalActivity openModal() {
        // The app start (StartUpActivity) opens the session every screen checks on resume.
        DocomoApplication.getInstance().initializeSession();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeginnerMissionClearModalActivity.class);
        intent.putExtra(BeginnerMissionClearModalActivity.EXTRA_CLEAR_MISSION_INFO,
                "{\"missionId\":\"M2\",\"missionName\":\"Check your points\"}");
        intent.putExtra(BeginnerMissionClearModalActivity.EXTRA_RUNNING_MISSION_INFO,
                "{\"missionId\":\"M3\",\"missionName\":\"Use a coupon\"}");
        intent.putExtra(BeginnerMissionClearModalActivity.EXTRA_COMPLETE_MISSION_COUNT, 2);
        intent.putExtra(BeginnerMissionClearModalActivity.EXTRA_TOTAL_REWARD_POINT, 50);
        intent.putStringArrayListExtra(BeginnerMissionClearModalActivity.EXTRA_MISSION_ID_LIST,
                new ArrayList<>(Collections.singletonList("M2")));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BeginnerMissionClearModalActivity activity =
                Robolectric.buildActivity(BeginnerMissionClearModalActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Clicks confirm once it works and waits until the modal closes. */
    private static void confirmAndAwaitClose(BeginnerMissionClearModalActivity activity) throws InterruptedException {
        // The confirm button works once the background's entry animation (600 ms) has ended.
        View confirm = activity.findViewById(R.id.btn_mission_clear_confirm);
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertTrue(confirm.isEnabled());
        assertFalse(activity.isFinishing());
        // Confirm reports the unreceived mission first; the SDK answers on its worker thread.
        confirm.performClick();
        LocalApi.idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheClearedMissionAndClosesOnConfirm() throws InterruptedException {
        BeginnerMissionClearModalActivity activity = openModal();

        TextView name = activity.findViewById(R.id.tv_mission_clear_name);
        assertEquals("Check your points", name.getText().toString());
        TextView next = activity.findViewById(R.id.tv_mission_clear_next);
        assertEquals(activity.getString(R.string.mission_clear_next, "Use a coupon"), next.getText().toString());

        confirmAndAwaitClose(activity);
    }

    /** The status of mission M2, achieved by reporting its id, as the mission server sends it. */
    private static String status(int missionStatus) {
        return "{\"status\":\"ok\",\"missionGroup\":[{\"missionGroupId\":\"G1\",\"mission\":[{\"missionId\":\"M2\","
                + "\"startTerm\":\"20000101000000000\",\"endTerm\":\"29991231235959999\",\"activationStatus\":1,"
                + "\"missionStatus\":" + missionStatus + ",\"achievementConditionList\":[{\"achievementDetail\":"
                + "[{\"operateKind\":\"missionIds\",\"operateJudgeInfo\":\"{\\\"missionIds\\\":\\\"M2\\\"}\"}]}]}]}]}";
    }

    @Test
    public void confirmRefreshesTheStatusOfTheAppsMediaId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String mediaId = app.getString(R.string.mission_media_id);
        String serviceId = app.getString(R.string.mission_service_id);
        // The mission list stored the status it fetched; M2 is still open there.
        new MissionInfoStore(app).saveMission(new Gson().fromJson(status(0), MissionAcceptModel.class), mediaId, serviceId);
        // The SDK's own HTTP client, not one an earlier test left answering in process.
        ShoppingStampTaskActivityTest.answerMarketingApi(null);
        MockWebServer server = new MockWebServer();
        try {
            server.enqueue(new MockResponse().setBody("{\"status\":\"ok\",\"achievedMission\":[\"M2\"]}"));
            server.enqueue(new MockResponse().setBody(status(1)));
            LocalApi.pointAt(server);

            confirmAndAwaitClose(openModal());

            assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
            RecordedRequest refresh = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals(mediaId, JsonParser.parseString(refresh.getRequestUrl().queryParameter("params"))
                    .getAsJsonObject().getAsJsonObject("inputData").getAsJsonArray("param").get(0)
                    .getAsJsonObject().get("mediaId").getAsString());
            // The refreshed status is stored where the app reads it.
            assertEquals(1, new MissionInfoStore(app).getMission(mediaId, serviceId)
                    .getMissionGroup().get(0).getMission().get(0).getMissionStatus());
        } finally {
            server.shutdown();
        }
    }
}
