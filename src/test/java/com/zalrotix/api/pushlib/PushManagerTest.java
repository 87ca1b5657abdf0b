/*
 * Runs the push library's public calls against a MockWebServer and checks what they hand back and
 * what they post. The dispatcher answers by path suffix: the message list and article nine get
 * fixed bodies, and every other path gets an empty JSON object. Each test starts a fresh server,
 * initializes the SDK at its root URL and shuts the server down afterwards. Asynchronous calls
 * return a Task, which await completes by idling the main looper, and take pulls the recorded
 * request for one path. The open events are looked for in the body of a log upload that the test
 * triggers itself.
 */
package com.zalrotix.api.pushlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.zalrotix.api.GeofencingSdk;
import com.zalrotix.api.GeofencingSdkTest;
import com.zalrotix.api.task.Task;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The push lib's public calls against the push server (the SDK's base_url setting): device token registration,
 * the message list, an article's content, LINE user registration, and the open events, which go to the log server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Token, line and log posts fall through to the empty "{}" answer with status 200, so
        // those calls only need a successful response.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.endsWith("/push/message/list")) {
                    return new MockResponse().setBody("{\"total_results\":5,\"messages\":[{\"message_id\":3,"
                            + "\"title\":\"Sale\",\"content\":\"20% off\",\"popup_title\":\"Sale\"}]}");
                }
                if (path.endsWith("/article/9")) {
                    return new MockResponse().setBody("{\"title\":\"News\",\"content\":\"Body text\",\"url\":\"https://example.com/n\"}");
                }
                return new MockResponse().setBody("{}");
            }
        });
        server.start();
        GeofencingSdkTest.initializeAt(server.url("/"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * The test expects a repeated token to post nothing, so it relies on the first registration
     * actually reaching the server.
     */
    @Test
    public void deviceTokenIsRegisteredOnce() throws Exception {
        // The nanoTime suffix makes it unlikely that this token matches one registered before.
        String token = "token-" + System.nanoTime();
        assertTrue(await(PushManager.registerDeviceToken(token)).isSuccessful());
        JSONObject body = new JSONObject(take("/push/token").getBody().readUtf8());
        assertEquals(token, body.getString("device_token"));
        assertEquals(GeofencingSdk.getInstance().getClientId(), body.getString("client_id"));

        // Not awaited: the test expects the Task for an already registered token to be successful
        // as soon as it is returned.
        assertTrue(PushManager.registerDeviceToken(token).isSuccessful());
        // takeRequest returns null when nothing arrives within 200 ms, which shows that no second
        // token post was made.
        assertNull("registered again", server.takeRequest(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void messageListComesBackAsArticles() throws Exception {
        Task<FetchMessageListResult> task = await(PushManager.fetchMessageList(10, 20));
        // The answer holds one message but says total_results 5, so the total comes from that
        // field and not from the list size.
        assertEquals(5, task.getResult().getTotalResults());
        Article article = task.getResult().getArticleList().get(0);
        assertEquals("Sale", article.getTitle());
        assertEquals(3L, article.getNotification().getMessageId());
        JSONObject body = new JSONObject(take("/push/message/list").getBody().readUtf8());
        assertEquals(20, body.getInt("limit"));
        assertEquals(10, body.getInt("offset"));
    }

    @Test
    public void articleContentIsFetchedFromItsUrl() throws Exception {
        // content_url points at the mock server's /article/9 path, which the dispatcher answers
        // with the article body.
        PushNotification notification = PushNotification.createNotification(new Intent().putExtra("message_id", 9L)
                .putExtra("popup_title", "News").putExtra("content_url", server.url("/article/9").toString()));
        Article article = await(PushManager.fetchArticle(notification)).getResult();
        assertEquals("News", article.getTitle());
        assertEquals("Body text", article.getContent());
        assertEquals("https://example.com/n", article.getUrl());
    }

    @Test
    public void lineUserIsRegisteredFromTheIntentsLineId() throws Exception {
        assertTrue(await(PushManager.registerLINEUser(new Intent(Intent.ACTION_VIEW,
                Uri.parse("dpoint://line?LINE_ID=U123")))).isSuccessful());
        assertEquals("U123", new JSONObject(take("/push/line").getBody().readUtf8()).getString("line_id"));

        // The URI has no LINE_ID parameter, and the Task is expected to fail with
        // IllegalArgumentException. await still returns because a failed Task is complete.
        Task<Void> missing = await(PushManager.registerLINEUser(new Intent(Intent.ACTION_VIEW, Uri.parse("dpoint://line"))));
        assertTrue(missing.getException() instanceof IllegalArgumentException);
    }

    @Test
    public void openEventsAreUploadedWithTheLog() throws Exception {
        PushNotification notification = PushNotification.createNotification(new Intent().putExtra("message_id", 77L)
                .putExtra("popup_title", "Hello"));
        PushManager.openNotificationEvent(notification);
        PushManager.openArticleEvent(notification);
        PushManager.openURLEvent(notification);
        GeofencingSdk.getInstance().sendLog(success -> { });

        String logs = take("/logs").getBody().readUtf8();
        // Codes 1, 2 and 3 must each appear with message 77 and category push. The check does not
        // tie any code to a particular call.
        for (int code = 1; code <= 3; code++) {
            assertTrue("open event " + code + " not sent", logs.contains("\"event\":\"open\",\"message\":\"77\","
                    + "\"category\":\"push\",\"level\":0,\"code\":" + code));
        }
    }

    /**
     * Polls in 100 ms slices for up to 5 s. Any request whose path does not end in the suffix is
     * dropped and cannot be taken later.
     */
    private RecordedRequest take(String path) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            RecordedRequest request = server.takeRequest(100, TimeUnit.MILLISECONDS);
            if (request != null && request.getPath().endsWith(path)) {
                return request;
            }
        }
        throw new AssertionError(path + " not requested");
    }

    /**
     * Idling the main looper runs callbacks posted there, and the 20 ms sleep gives background
     * work time to finish. After 5 s the assertion fails the test.
     */
    private static <T> Task<T> await(Task<T> task) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!task.isComplete() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("task not complete", task.isComplete());
        return task;
    }
}
