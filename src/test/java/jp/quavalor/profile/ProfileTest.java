/*
 * Runs the profile SDK against a MockWebServer whose address start writes into the host setting
 * before Profile.start. Results reach the shared outcome array through callback, and the done
 * latch lets the test wait for asynchronous answers. One test reads a profile, checks the request,
 * then passes a 1025-character id. The other has the server refuse a link with 500, checks that
 * the link is kept for retry, and expects the next start to resend it and clear the retry.
 */
package jp.quavalor.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The profile SDK against its server (the "host" setting): the profile of an id comes back; a link the server
 * refused is sent again on the next start; arguments beyond the limits are refused without a request.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Slot 0 holds the status code of a success, slot 1 the body or the error.
     */
    private final Object[] outcome = new Object[2];
    private CountDownLatch done;

    @Before
    public void setUp() {
        // Profile keeps its client (and the Application it was started with) for the process.
        ReflectionHelpers.setStaticField(Profile.class, "instance", null);
        // A fresh latch for each test, since a latch that has counted down cannot be reused.
        done = new CountDownLatch(1);
    }

    @Test
    public void profileOfTheIdComesBack() throws Exception {
        try (MockWebServer server = start()) {
            server.enqueue(new MockResponse().setBody("{\"gender\":\"f\",\"age\":\"30\"}"));

            Profile.getProfile("popinfo-1", callback());

            assertTrue(done.await(5, TimeUnit.SECONDS));
            assertEquals(200, outcome[0]);
            assertEquals("f", ((JSONObject) outcome[1]).getString("gender"));
            RecordedRequest request = server.takeRequest();
            assertEquals("/profile", request.getPath());
            assertEquals("popinfo-1", new JSONObject(request.getBody().readUtf8()).getString("adidfa"));

            // Reset before the second call; the check below reads outcome without waiting, so the
            // refusal must be reported before getProfile returns.
            done = new CountDownLatch(1);
            // A char array of 1025 NUL characters turned into 1025 letters a, an id longer than
            // the SDK accepts.
            Profile.getProfile(new String(new char[1025]).replace('\0', 'a'), callback());
            assertTrue(outcome[1] instanceof IllegalArgumentException);
        }
    }

    @Test
    public void refusedLinkIsSentAgainOnTheNextStart() throws Exception {
        try (MockWebServer server = start()) {
            server.enqueue(new MockResponse().setResponseCode(500));
            // The first response refuses the link; the second answers its resend.
            server.enqueue(new MockResponse().setBody("{}"));

            Profile.link("mw-1", "popinfo-1", false, callback());
            assertTrue(done.await(5, TimeUnit.SECONDS));
            assertTrue(outcome[1] instanceof Throwable);
            assertTrue(Profile.hasRetry());

            Profile.start(RuntimeEnvironment.getApplication());
            // Takes the refused link request first, so the next request taken is the resend.
            server.takeRequest();
            RecordedRequest resent = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/link", resent.getPath());
            assertEquals("mw-1", new JSONObject(resent.getBody().readUtf8()).getString("middleware_id"));
            // The retry flag may clear only after the resend's answer is handled, so it is polled
            // for up to 5 seconds.
            long end = System.currentTimeMillis() + 5000;
            while (Profile.hasRetry() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertFalse("still kept for retry", Profile.hasRetry());
            assertEquals(1, Profile.getResendCount(RuntimeEnvironment.getApplication()));
        }
    }

    private MockWebServer start() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("jp.quavalor.profile.settings", Context.MODE_PRIVATE).edit()
                .putString("host", server.url("").toString().replaceAll("/$", "")).commit();
        Profile.start(app);
        return server;
    }

    private ProfileCallback callback() {
        return new ProfileCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject body) {
                outcome[0] = statusCode;
                outcome[1] = body;
                done.countDown();
            }

            @Override
            public void onFailure(Throwable error) {
                outcome[1] = error;
                done.countDown();
            }
        };
    }
}
