/*
 * Holds the canned mission status and the helpers that the other stamp tests share. One helper
 * swaps the static OkHttp client of HttpClientBase for one whose interceptor answers every call
 * with a fixed JSON body. Another polls the main looper until some activity has been started. This
 * file's own test opens the task with mission_id M2 and expects the detail of that card. It then
 * opens the task with the list action and expects the list.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixvano.android.dpoint.widget.recyclerview.data.MissionWeldeTorData;

import com.ixvano.android.dpoint.application.DocomoApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;

import app.mission.HttpClientBase;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The shopping stamp task screen fetches the member's stamp cards (the mission API, answered in
 * process), then opens the stamp list for the list action or the detail of the card named by
 * {@code mission_id}, and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingStampTaskActivityTest {

    /** A mission status with two stamp missions; each becomes a stamp card. */
    static final String MISSIONS = "{\"status\":\"ok\",\"missionGroup\":[{\"missionGroupId\":\"G1\",\"mission\":["
            + mission("M1", "Cafe stamps", 2) + "," + mission("M2", "Bakery stamps", 0) + "]}]}";

    /**
     * Builds one mission JSON with a single achievement condition, conditionKind 1, needing 5. The
     * stamps value becomes operateNum, so mission("M1", "Cafe stamps", 2) is a card at 2 of 5.
     */
    static String mission(String id, String name, int stamps) {
        return "{\"missionId\":\"" + id + "\",\"missionName\":\"" + name + "\",\"missionOverview\":\"Buy and collect\","
                + "\"startTerm\":\"20240101000000000\",\"endTerm\":\"20991231235959000\","
                + "\"rewardEndTerm\":\"20991231235959000\",\"achievementConditionList\":[{\"achievementDetail\":"
                + "[{\"conditionKind\":1,\"requiredNum\":5,\"operateNum\":" + stamps + "}]}]}";
    }

    /** Answers every marketing API request with the given body; null puts the real client back. */
    static void answerMarketingApi(String body) throws Exception {
        // The interceptor never calls chain.proceed, so no request leaves the process.
        // Response.Builder needs the request, protocol, code and message set, or build fails.
        OkHttpClient server = body == null ? null : new OkHttpClient.Builder().addInterceptor(chain ->
                new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(body, MediaType.get("application/json"))).build()).build();
        // sharedClient is private and static, so reflection sets it for the whole JVM. Every later
        // request in any test goes through whatever client was set last.
        Field shared = HttpClientBase.class.getDeclaredField("sharedClient");
        shared.setAccessible(true);
        shared.set(null, server);
    }

    /** Runs the main looper until an activity has been started (the fetch answers on its own thread). */
    static Intent awaitStartedActivity() throws InterruptedException {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Two hundred rounds of 25 ms give the background fetch about 5 s. A null result after
        // that means nothing was started.
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // The application's queue sees starts from every activity, and each call removes the
            // intent it returns.
            Intent next = app.getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(25);
        }
        return null;
    }

    @Before
    public void setUp() throws Exception {
        DocomoApplication.getInstance().initializeSession();
        answerMarketingApi(MISSIONS);
    }

    @After
    public void tearDown() throws Exception {
        answerMarketingApi(null);
    }

    @Test
    public void missionIdOpensTheDetailOfItsStampCardAndListActionOpensTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent byId = new Intent(app, ShoppingStampTaskActivity.class).putExtra("mission_id", "M2");
        ShoppingStampTaskActivity task = Robolectric.buildActivity(ShoppingStampTaskActivity.class, byId).setup().get();

        // mission_id M2 picks the second of the two cards, Bakery stamps.
        Intent detail = awaitStartedActivity();
        assertNotNull(detail);
        assertEquals(ShoppingStampDetailActivity.class.getName(), detail.getComponent().getClassName());
        MissionWeldeTorData card = detail.getParcelableExtra("intent_key_shopping_stamp_data");
        assertEquals("M2", card.getWeldeTorId());
        assertEquals("Bakery stamps", card.getWeldeTorName());
        // Idles again so that any finish posted after the start has run before the check.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(task.isFinishing());

        // The detail intent was already taken off the queue above, so the next one read belongs to
        // this second task.
        Intent list = new Intent(app, ShoppingStampTaskActivity.class).setAction(RenewalTopActivity.SHOPPING_STAMP_LIST_ACTION);
        Robolectric.buildActivity(ShoppingStampTaskActivity.class, list).setup();
        Intent opened = awaitStartedActivity();
        assertEquals(ShoppingStampListActivity.class.getName(), opened.getComponent().getClassName());
    }
}
