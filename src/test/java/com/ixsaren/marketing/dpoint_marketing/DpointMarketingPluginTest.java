/*
 * Runs the marketing plugin against an in-process marketing API. HttpClientBase's static
 * sharedClient is swapped for an OkHttp client whose interceptor records each request URL and
 * answers it without a network. Tests invoke methods on the plugin's channel through call. It
 * repeatedly idles the main looper and sleeps until a reply arrives, because replies can come
 * after background work. The recorded URLs show how many requests went out and what they carried.
 * tearDown clears the static client, and the stamp storage test resets WeldeTorTask's static cache
 * fields around its call.
 */
package com.ixsaren.marketing.dpoint_marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.marketing.prefs.WeldeTorCache;
import app.mission.HttpClientBase;
import app.mission.WeldeTorTask;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvano.android.marketingsdk.json.model.StampCards;
import com.ixvano.android.marketingsdk.json.model.StampCardsAcceptModel;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The marketing plugin's job: Dart asks on its channel, the marketing API answers, Dart gets a map. */
@RunWith(RobolectricTestRunner.class)
public class DpointMarketingPluginTest {

    /**
     * One group G1 with one mission M1. Its text carries an HTML-escaped ampersand, and its single
     * achievement condition has two details; the decoding and operator-kind assertions rely on
     * both.
     */
    private static final String MISSIONS = "{\"status\":\"ok\",\"missionGroup\":[{\"missionGroupId\":\"G1\","
            + "\"mission\":[{\"missionId\":\"M1\",\"missionText\":\"Shop &amp; earn\","
            + "\"achievementConditionList\":[{\"achievementDetail\":[{\"operateConditionName\":\"buy\"},"
            + "{\"operateConditionName\":\"visit\"}]}]}]}]}";
    /**
     * One stamp card W1 whose base info holds MED2 and SRV2, the ids the stamp tests send from
     * Dart.
     */
    private static final String STAMPS = "{\"stampCards\":[{\"weldeTorId\":\"W1\",\"repCardId\":\"R1\","
            + "\"weldeTorBaseInfo\":{\"mediaId\":\"MED2\",\"serviceId\":\"SRV2\"}}]}";

    /**
     * A synchronized list, so adds made by the interceptor on whatever thread runs the request are
     * visible to the test thread's reads.
     */
    private final List<HttpUrl> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * The body for every path other than /stamp; a test can replace it before calling the plugin
     * to have the server answer with an error.
     */
    private String missions = MISSIONS;
    private FlutterEngine engine;

    @Before
    public void setUp() throws Exception {
        // The marketing API, answered in process: the stamp endpoint gives a stamp card, the
        // mission endpoint the mission list.
        OkHttpClient server = new OkHttpClient.Builder().addInterceptor(chain -> {
            requests.add(chain.request().url());
            // The exact path /stamp gets the stamp cards; every other path, /mission included,
            // gets the current missions body.
            String body = chain.request().url().encodedPath().equals("/stamp") ? STAMPS : missions;
            // Built by hand with the request attached and status 200, so OkHttp hands the body
            // back as an ordinary successful response.
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK")
                    .body(ResponseBody.create(body, MediaType.get("application/json"))).build();
        }).build();
        // sharedClient is static, so setting it with a null target changes the client for all code
        // reading that field, and the plugin's requests go through the interceptor.
        Field shared = HttpClientBase.class.getDeclaredField("sharedClient");
        shared.setAccessible(true);
        shared.set(null, server);

        engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        // The engine's plugin registration may already include the plugin; the check keeps a
        // second instance from being added.
        if (!engine.getPlugins().has(DpointMarketingPlugin.class)) {
            engine.getPlugins().add(new DpointMarketingPlugin());
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine.getActivityControlSurface().attachToActivity(activity);
    }

    @After
    public void tearDown() throws Exception {
        // Putting null back drops the intercepting client, so later tests do not send requests to
        // this class's interceptor.
        Field shared = HttpClientBase.class.getDeclaredField("sharedClient");
        shared.setAccessible(true);
        shared.set(null, null);
    }

    @Test
    public void getMissionInfoStatusAnswersTheServersMissions() throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("mediaId", "MED1");
        args.put("serviceId", "SRV1");
        args.put("cid", "CID1");
        Object reply = call("getMissionInfoStatus", args);

        Map<?, ?> answer = (Map<?, ?>) reply;
        assertEquals(Boolean.TRUE, answer.get("isSuccess"));
        Map<?, ?> group = (Map<?, ?>) ((List<?>) answer.get("missionList")).get(0);
        Map<?, ?> mission = (Map<?, ?>) ((List<?>) group.get("mission")).get(0);
        assertEquals("M1", mission.get("missionId"));
        assertEquals("Shop & earn", mission.get("missionText")); // escaped ampersand decoded
        // One condition with two details is an AND mission, which Dart gets as 1, with the details
        // under missionAchieveDetail.
        assertEquals(1, ((Number) mission.get("missionLogicalOperatorKind")).intValue());
        Map<?, ?> condition = (Map<?, ?>) ((List<?>) mission.get("achievementConditionList")).get(0);
        assertEquals(2, ((List<?>) condition.get("missionAchieveDetail")).size());

        // One mission-info request (requestKind 3) to the production mission endpoint with Dart's ids.
        assertEquals(1, requests.size());
        assertEquals("/mission", requests.get(0).encodedPath());
        // The request carries its JSON in the params query parameter. Parsing it lets the test
        // read requestKind and the ids inside inputData.param[0].
        JsonObject params = JsonParser.parseString(requests.get(0).queryParameter("params")).getAsJsonObject();
        assertEquals(3, params.get("requestKind").getAsInt());
        JsonObject param = params.getAsJsonObject("inputData").getAsJsonArray("param").get(0).getAsJsonObject();
        assertEquals("MED1", param.get("mediaId").getAsString());
        assertEquals("SRV1", param.get("serviceId").getAsString());
        assertEquals("CID1", param.get("cid").getAsString());
        // The test checks only the host's ending, so the exact mission host can differ without
        // failing it.
        assertTrue(requests.get(0).host().endsWith(".example"));
    }

    @Test
    public void anErrorIdTheAppDoesNotKnowIsAnsweredAsAnOtherError() throws Exception {
        // Status ng with an error id the app has no mapping for. The test expects errCode 6, with
        // the cause passed through unchanged.
        missions = "{\"status\":\"ng\",\"error_id\":\"ERMD01001\",\"error_cause\":\"busy\"}";
        Map<String, Object> args = new HashMap<>();
        args.put("mediaId", "MED3");
        args.put("serviceId", "SRV3");
        args.put("cid", "CID3");
        Map<?, ?> answer = (Map<?, ?>) call("getMissionInfoStatus", args);

        assertEquals(Boolean.FALSE, answer.get("isSuccess"));
        Map<?, ?> error = (Map<?, ?>) answer.get("error");
        assertEquals(6, ((Number) error.get("errCode")).intValue());
        assertEquals("busy", error.get("errCause"));
    }

    @Test
    public void getAllStampInfoAnswersStampCardsThenMissionCards() throws Exception {
        Map<String, Object> card = new HashMap<>();
        card.put("mediaId", "MED2");
        card.put("serviceId", "SRV2");
        Map<String, Object> args = new HashMap<>();
        args.put("mediaId", "MED2");
        args.put("serviceId", "SRV2");
        args.put("cid", "CID2");
        args.put("requestType", 3); // NotForce
        args.put("earnRewardReturnFlg", false);
        args.put("stampCards", Collections.singletonList(card));
        // The Dart stamp card carries MED2/SRV2, matching the base info of the card the server
        // returns.
        Map<?, ?> answer = (Map<?, ?>) call("getAllStampInfo", args);

        assertEquals(Boolean.TRUE, answer.get("isSuccess"));
        List<?> cards = (List<?>) answer.get("stampMissions");
        // Two entries: the stamp card W1 comes first, then the mission group G1.
        assertEquals(2, cards.size());
        assertEquals("W1", ((Map<?, ?>) cards.get(0)).get("weldeTorId"));
        assertEquals("G1", ((Map<?, ?>) cards.get(1)).get("missionGroupId"));
        assertEquals(2, requests.size()); // one stamp info request, one mission info request
    }

    @Test
    public void aFetchedStampCardIsStoredBesideTheCardsStoredBefore() throws Exception {
        // A fresh process whose store already holds card W0.
        WeldeTorTask.cachedAcceptModel = null;
        WeldeTorTask.requestedKeys.clear();
        // The store is seeded with W0 before the call, and the later getModel on the same store
        // shows what the call added.
        WeldeTorCache store = new WeldeTorCache(RuntimeEnvironment.getApplication());
        store.setModel(util.JsonParser.fromJson("{\"stampCards\":[{\"weldeTorId\":\"W0\",\"repCardId\":\"R0\","
                + "\"weldeTorBaseInfo\":{\"mediaId\":\"MED0\",\"serviceId\":\"SRV0\"}}]}", StampCardsAcceptModel.class));
        Map<String, Object> card = new HashMap<>();
        card.put("mediaId", "MED2");
        card.put("serviceId", "SRV2");
        Map<String, Object> args = new HashMap<>();
        // Only requestType and stampCards are given; mediaId, serviceId and cid are left out of
        // this call.
        args.put("requestType", 3); // NotForce
        args.put("stampCards", Collections.singletonList(card));
        try {
            call("getAllStampInfo", args);

            List<String> stored = new ArrayList<>();
            for (StampCards c : store.getModel().getStampCards()) {
                stored.add(c.getWeldeTorId());
            }
            // Order counts here. W0 from before stays first and the fetched W1 follows it, rather
            // than the fetch replacing the stored list.
            assertEquals(List.of("W0", "W1"), stored);
        } finally {
            // Cleared again in finally, so a failed assertion does not leave this test's in-memory
            // model for later tests.
            WeldeTorTask.cachedAcceptModel = null;
            WeldeTorTask.requestedKeys.clear();
        }
    }

    @Test
    public void getMissionStatusWithoutArgumentsIsAnswered() throws Exception {
        // With null arguments, the plugin is expected to reply with text starting with the method
        // name and to send no request.
        Object reply = call("getMissionStatus", null);

        assertTrue(String.valueOf(reply), String.valueOf(reply).startsWith("getMissionStatus: "));
        assertEquals(0, requests.size());
    }

    /** Plays Dart: invokes the method on the plugin's channel and waits for the reply. */
    private Object call(String method, Object args) throws InterruptedException {
        // One-element arrays let the anonymous Result write values that this method reads
        // afterwards, since captured locals must be effectively final.
        final Object[] reply = new Object[1];
        final boolean[] done = new boolean[1];
        new MethodChannel(engine.getDartExecutor().getDartMessenger(), "dpoint.io.marketing.methodchannel")
                .invokeMethod(method, args, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        reply[0] = result;
                        done[0] = true;
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        // An error becomes "code: message", which shows up in the failure text if
                        // a test casts it to a map.
                        reply[0] = code + ": " + message;
                        done[0] = true;
                    }

                    @Override
                    public void notImplemented() {
                        reply[0] = "notImplemented";
                        done[0] = true;
                    }
                });
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds in
        // total. This lets replies posted to the main thread after background work arrive.
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails with the method's name when no reply came, instead of returning null and failing
        // later on a cast.
        assertTrue("no reply to " + method, done[0]);
        return reply[0];
    }
}
