/*
 * Tests MarketingManager's callbacks without a network by replacing HttpClientBase.sharedClient
 * with an OkHttp client. Its interceptor records each request URL and answers from the queued
 * answers. Each helper passes a callback that fills a three-slot array: slot 0 holds the result or
 * code, slot 1 the message, and slot 2 is set once a callback has run. await spins the main looper
 * until slot 2 is set. The tests cover coupon entry success with the request it sends, a known
 * server error and an unknown one, a skip report that is resent after a server error, and an empty
 * mission list.
 */
package app.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvano.android.marketingsdk.enumerate.EntryStatus;
import com.ixvano.android.marketingsdk.enumerate.ErrorCodeType;
import com.ixvano.android.marketingsdk.enumerate.FireStatus;
import com.ixvano.android.marketingsdk.json.model.CouponEntryModel;
import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The marketing client's public calls, against the marketing API answered in process. */
@RunWith(RobolectricTestRunner.class)
public class MarketingManagerTest {

    /** Answers queued as "status body"; each request takes the next one. */
    private final Deque<String> answers = new ArrayDeque<>();
    /**
     * Each request URL in order, so tests can read the "params" query parameter and the path of
     * any call.
     */
    private final List<HttpUrl> requests = new ArrayList<>();
    private MarketingManager manager;

    @Before
    public void setUp() {
        // The interceptor never calls proceed, so it answers every request itself. For example,
        // "503 {}" gives status 503, taken from the first three characters, and the body "{}",
        // taken from index 4 on.
        HttpClientBase.sharedClient = new OkHttpClient.Builder().addInterceptor(chain -> {
            requests.add(chain.request().url());
            String answer = answers.poll();
            int status = Integer.parseInt(answer.substring(0, 3));
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(status).message("-")
                    .body(ResponseBody.create(answer.substring(4), MediaType.get("application/json"))).build();
        }).build();
        // A new manager for each test, made after the client swap.
        manager = new MarketingManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Resets the shared client so the stub does not reach other tests.
        HttpClientBase.sharedClient = null;
    }

    @Test
    public void couponEntryReportsTheEntryStatusOrTheServersError() throws Exception {
        // The test expects entryStatus 2 to map to DID_ENTRY and fireStatus 1 to ALREADY_FIRE.
        answers.add("200 {\"status\":\"ok\",\"entryStatus\":2,\"fireStatus\":1,\"upLimitReachStatus\":0}");
        Object[] ok = requestCoupon();
        assertEquals(EntryStatus.DID_ENTRY, ((CouponEntryModel) ok[0]).getEntryStatus());
        assertEquals(FireStatus.ALREADY_FIRE, ((CouponEntryModel) ok[0]).getFireStatus());
        // A coupon entry is requestKind 6 with Dart's ids, sent to the coupon endpoint.
        JsonObject params = JsonParser.parseString(requests.get(0).queryParameter("params")).getAsJsonObject();
        assertEquals(6, params.get("requestKind").getAsInt());
        JsonObject param = params.getAsJsonObject("inputData").getAsJsonArray("param").get(0).getAsJsonObject();
        assertEquals("CPN1", param.get("couponId").getAsString());
        assertEquals("/coupon", requests.get(0).encodedPath());

        // A status of "ng" with a known error_id comes back as the enum constant of the same name,
        // with error_cause as the message.
        answers.add("200 {\"status\":\"ng\",\"error_id\":\"ERMD08002\",\"error_cause\":\"expired\"}");
        Object[] known = requestCoupon();
        assertEquals(ErrorCodeType.ERMD08002, known[0]);
        assertEquals("expired", known[1]);

        answers.add("503 {}");
        // A 503 answer gives the generic unknown-server error instead of a parsed error.
        assertEquals(ErrorCodeType.ERROR_SERVER_UNKNOWN, requestCoupon()[0]);
    }

    @Test
    public void skipReportLeftUnsentByAServerErrorIsSentFirstNextTime() throws Exception {
        // A 500 answer fails the skip report; the code comes back as a String here, unlike the
        // coupon enum.
        answers.add("500 {}");
        Object[] failed = requestSkip(Arrays.asList("G1"));
        assertEquals("SERVER_UNKNOWN_ERROR", failed[0]);

        // The next call sends the stored G1 report before its own G2 report.
        answers.add("200 {\"status\":\"ok\",\"successMissionGroupIdList\":[\"G1\"]}");
        answers.add("200 {\"status\":\"ok\",\"successMissionGroupIdList\":[\"G2\"]}");
        Object[] sent = requestSkip(Arrays.asList("G2"));
        // The success list joins both answers in sending order, so G1 comes before G2.
        assertEquals(Arrays.asList("G1", "G2"), sent[0]);
        // There are three requests: the failed G1, the resent G1, and then G2.
        assertEquals(3, requests.size());
        assertTrue(requests.get(1).queryParameter("params").contains("G1"));
        assertTrue(requests.get(2).queryParameter("params").contains("G2"));
    }

    @Test
    public void userWithoutMissionsGetsAnEmptyMissionList() throws Exception {
        answers.add("200 {\"status\":\"ok\",\"missionGroup\":[]}");
        final Object[] out = new Object[3];
        manager.getMissionInfoStatus("MED3", "SRV3", "CID3", false, new MarketingManager.MissionAcceptCallback() {
            @Override
            public void onSuccess(MissionAcceptModel data) {
                out[0] = data;
                out[2] = true;
            }

            @Override
            public void onError(String errorCode, String errorMessage, MissionAcceptModel data) {
                out[0] = errorCode;
                out[2] = true;
            }
        });
        await(out);
        // An empty missionGroup array reaches onSuccess as an empty list, not as an error.
        assertTrue(((MissionAcceptModel) out[0]).getMissionGroup().isEmpty());
    }

    /**
     * Sends coupon CPN1 with fixed ids; the request checks above depend on these values.
     */
    private Object[] requestCoupon() throws InterruptedException {
        final Object[] out = new Object[3];
        manager.requestCoupon("MED1", "SRV1", "CPN1", new MarketingManager.CouponEntryCallback() {
            @Override
            public void onSuccess(CouponEntryModel data) {
                out[0] = data;
                out[2] = true;
            }

            @Override
            public void onError(ErrorCodeType couponCodeType, String errorMessage) {
                out[0] = couponCodeType;
                out[1] = errorMessage;
                out[2] = true;
            }
        });
        await(out);
        return out;
    }

    private Object[] requestSkip(List<String> groupIds) throws InterruptedException {
        final Object[] out = new Object[3];
        manager.requestMissionGroupIds(groupIds, new MarketingManager.MissionGroupIdCallback() {
            @Override
            public void onSuccess(List<String> missionGroupIdList) {
                // Copies the list as passed, so the assertion sees a snapshot of it.
                out[0] = new ArrayList<>(missionGroupIdList);
                out[2] = true;
            }

            @Override
            public void onError(String code, String message, List<String> missionGroupIdList) {
                out[0] = code;
                out[1] = message;
                out[2] = true;
            }
        });
        await(out);
        return out;
    }

    private static void await(Object[] out) throws InterruptedException {
        // There are up to 500 passes, each running posted main-thread work and then sleeping 10
        // ms, so about 5 s plus idle time.
        for (int i = 0; i < 500 && out[2] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails with "no answer" when neither callback ran in time.
        assertTrue("no answer", out[2] != null);
    }
}
