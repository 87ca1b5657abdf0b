/*
 * Checks that the pinning resend service releases every waiting caller. A stored resend flag gives
 * the pass something to send, and the first caller's latch is registered before the service
 * starts. The second caller's latch is registered only after the server has received the first
 * request, so it arrives while a pass is under way. Both latches must reach zero: a request made
 * mid-pass is not left waiting, and the earlier caller is not dropped.
 */
package com.ixvano.android.dpoint.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;

import com.ixvano.android.dpoint.LocalApi;
import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.enumerate.ResendFlag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import dao.PinningDataDao;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The pinning resend, asked for while the app is in the foreground: each caller's wait ends once
 * a pass has sent the stored pinning changes.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagePinningUpdateRequestServiceTest {

    /**
     * One local server per test, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        LocalApi.pointAt(server);
        // A set-up activity stands for the foreground case that the class comment names.
        Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aRequestDuringAPassEndsTheEarlierCallersWaitToo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DatabaseExecutor.execute(app, db -> {
            // Stores one pinning change flagged for a register resend, which gives the first pass
            // a change to send.
            new PinningDataDao().updateResendFlag(db, "116613", ResendFlag.RESEND_PINNING_REGISTER);
            return null;
        });
        // The status 1 response answers the request that the pass sends.
        server.enqueue(new MockResponse().setBody("{\"status\":1}"));
        CountDownLatch first = new CountDownLatch(1);
        CountDownLatch second = new CountDownLatch(1);

        MessagePinningUpdateRequestService.sendAllPinningStatusUpdateRequest(app, first);
        ServiceController<MessagePinningUpdateRequestService> service =
                Robolectric.buildService(MessagePinningUpdateRequestService.class).create().startCommand(0, 1);
        // Blocks up to five seconds until that request arrives, so the second call below lands
        // while the first pass is running.
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        MessagePinningUpdateRequestService.sendAllPinningStatusUpdateRequest(app, second);
        // A second start command, id 2, on the same controller delivers the later request to the
        // same service instance.
        service.startCommand(0, 2);
        // Runs queued work until both latches have been counted down.
        LocalApi.idleUntil(() -> first.getCount() == 0 && second.getCount() == 0);

        assertEquals(0, second.getCount());
        assertEquals(0, first.getCount());
    }
}
