/*
 * Checks that the opened-push report reaches the open-notification API when its service is started
 * with an opened message id and a notified time. The test queues one canned answer, directs the
 * API calls to the local server and starts the service. It then reads the single recorded request
 * and parses its form body to compare fields by name.
 */
package com.ixvano.android.dpoint.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.ixvano.android.dpoint.LocalApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The opened-push report, started as the start screen does for a location push that was opened:
 * the message id and its notified time reach the open notification API.
 */
@RunWith(RobolectricTestRunner.class)
public class APLReadReceiptsServiceTest {

    /**
     * A fresh server exists for each test instance, and tearDown shuts it down.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void openedPushIsReported() throws Exception {
        // The answer must be queued before the request arrives; the "{}" body is only there so the
        // call gets a reply.
        server.enqueue(new MockResponse().setBody("{}"));
        server.start();
        LocalApi.pointAt(server);
        LocalApi.sdkInitialized();
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, APLReadReceiptsService.class)
                .putExtra("extra.key.opened.message.id", "msg-7")
                .putExtra("extra.key.push.notified.time", 1765886400000L));
        // Under Robolectric, startService only records the intent, so the service has to be run
        // explicitly before any request is made.
        LocalApi.runStarted(APLReadReceiptsService.class);

        // If no request arrives within 10 seconds, takeRequest returns null and the next line
        // fails.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/api/push/open/notification", request.getPath());
        // The form body has the shape a=1&b=2. Prefixing "?" lets Uri read it as a query string,
        // so "mess_id=msg-7&..." yields "msg-7" for mess_id.
        Uri form = Uri.parse("?" + request.getBody().readUtf8());
        assertEquals("msg-7", form.getQueryParameter("mess_id"));
        assertEquals("1765886400000", form.getQueryParameter("notified_time"));
        // The opened time is taken when the report is made, so only its presence is checked.
        assertNotNull(form.getQueryParameter("opened_time"));
    }
}
