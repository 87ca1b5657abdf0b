/*
 * Feeds the message box create service a list that holds only box 103137. It checks that box
 * 116613 is created, that the list is fetched again, and that the result broadcast says whether
 * that worked. setUp starts a local server, directs the API calls to it and registers a receiver
 * that collects every result broadcast; tearDown undoes both. The server answers in queue order,
 * so each test queues its responses in the order the service sends its requests.
 */
package com.ixvano.android.dpoint.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;
import com.ixvano.android.dpoint.LocalApi;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.json.model.MessageBoxListJsonModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The message box create started as the message list does, with a list that has only the payment
 * store's box: the points store's box is created, then the list is fetched again and its result
 * broadcast; the new list is the app's.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCreateApiServiceTest {

    /**
     * Holds box 103137 only, so the service must create 116613.
     */
    private static final String ONE_BOX = "{\"status\":1,\"data\":{\"message_box_list\":["
            + "{\"affiliated_store_base_info\":{\"affiliated_store_id\":\"103137\"}}]}}";
    /**
     * The list after the create, with both 103137 and 116613.
     */
    private static final String TWO_BOXES = "{\"status\":1,\"data\":{\"message_box_list\":["
            + "{\"affiliated_store_base_info\":{\"affiliated_store_id\":\"103137\"}},"
            + "{\"affiliated_store_base_info\":{\"affiliated_store_id\":\"116613\"}}]}}";

    private final MockWebServer server = new MockWebServer();
    /**
     * Every result intent is kept, so tests can count how many broadcasts were sent.
     */
    private final List<Intent> results = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            results.add(intent);
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
        LocalApi.pointAt(server);
        DocomoApplication.getInstance().registerLocalReceiver(receiver,
                new IntentFilter(MessageCreateApiService.MESSAGE_RESULT_INTENT_ACTION));
    }

    @After
    public void tearDown() throws Exception {
        DocomoApplication.getInstance().unregisterLocalReceiver(receiver);
        server.shutdown();
    }

    @Test
    public void missingBoxIsCreatedThenTheListIsFetched() throws Exception {
        // The first answer is for the create call and the second is for the list fetch that
        // follows it.
        server.enqueue(new MockResponse().setBody("{\"status\":1}"));
        server.enqueue(new MockResponse().setBody(TWO_BOXES));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MessageCreateApiService.class)
                .putExtra(MessageCreateApiService.EXTRA_KEY_JSON_DATA, new Gson().fromJson(ONE_BOX, MessageBoxListJsonModel.class));
        app.startService(intent);
        LocalApi.runStarted(MessageCreateApiService.class);

        LocalApi.idleUntil(() -> !results.isEmpty());
        assertEquals(1, results.size());
        // The default is false, so a missing extra also fails the check.
        assertTrue(results.get(0).getBooleanExtra(MessageCreateApiService.INTENT_MESSAGE_API_RESULT_BUNDLE_KEY, false));
        RecordedRequest create = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("POST /v1/message_box/create", create.getMethod() + " " + create.getPath());
        // Only the missing id, 116613, is posted.
        assertEquals("affiliated_store_id=116613", create.getBody().readUtf8());
        RecordedRequest list = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("GET /v1/message_box/list", list.getMethod() + " " + list.getPath());
        // The fetched two-box list replaces the app's message data.
        assertEquals(2, DocomoApplication.getInstance().getMessageData().getMessageBoxList().size());
    }

    @Test
    public void failedCreateAfterAnEarlierSuccessDoesNotFetchTheListAgain() throws Exception {
        // The first run uses the create answer and the list answer. The second run gets a 500 on
        // its create, and the last list answer should never be requested.
        server.enqueue(new MockResponse().setBody("{\"status\":1}"));
        server.enqueue(new MockResponse().setBody(TWO_BOXES));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody(TWO_BOXES));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MessageCreateApiService.class)
                .putExtra(MessageCreateApiService.EXTRA_KEY_JSON_DATA, new Gson().fromJson(ONE_BOX, MessageBoxListJsonModel.class));
        // The same service instance is started twice, so the second run follows a run that already
        // succeeded.
        ServiceController<MessageCreateApiService> service =
                Robolectric.buildService(MessageCreateApiService.class, intent).create().startCommand(0, 1);
        LocalApi.idleUntil(() -> results.size() == 1);
        // Start id 2 redelivers the same intent, which still holds only 103137.
        service.startCommand(0, 2);
        LocalApi.idleUntil(() -> results.size() == 2);

        // The default is true, so a missing extra also fails the check.
        assertFalse(results.get(1).getBooleanExtra(MessageCreateApiService.INTENT_MESSAGE_API_RESULT_BUNDLE_KEY, true));
        // Takes create, list, create in turn; the null that follows confirms that no list fetch
        // came after the failed create.
        for (int i = 0; i < 3; i++) {
            server.takeRequest(1, TimeUnit.SECONDS);
        }
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
    }

    @Test
    public void createTheServerRefusesIsReportedAsFailed() throws Exception {
        // A status of 0 with an error_info is a refusal, and no list answer is queued after it.
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"error_info\":\"9001\"}"));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MessageCreateApiService.class)
                .putExtra(MessageCreateApiService.EXTRA_KEY_JSON_DATA, new Gson().fromJson(ONE_BOX, MessageBoxListJsonModel.class));
        app.startService(intent);
        LocalApi.runStarted(MessageCreateApiService.class);

        LocalApi.idleUntil(() -> !results.isEmpty());
        assertEquals(1, results.size());
        // The default is true, so the check fails unless a false result is actually sent.
        assertFalse(results.get(0).getBooleanExtra(MessageCreateApiService.INTENT_MESSAGE_API_RESULT_BUNDLE_KEY, true));
    }
}
