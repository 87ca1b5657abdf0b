/*
 * Starts the receipt login through UserSession.startLogin and checks two outcomes. Offline, the
 * failure is broadcast and shown. Online, a reply held back until after a recreate still reaches
 * the new instance. The first test clears the network and polls the main looper. The second points
 * LocalApi at a MockWebServer whose dispatcher blocks on a latch, so the request cannot be
 * answered before the activity is recreated.
 */
package com.ixvano.android.dpointsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.ixvano.android.dpoint.LocalApi;
import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import dialog.ErrorDialog;
import identification.LoginSource;
import fragment.ClubLoginFragment;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import session.UserSession;

/**
 * The receipt login as the SDK's startLogin starts it, on a device without a network: the login
 * fails, LOGIN_FAILED is broadcast and the error dialog is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptLoginActivityTest {

    @Test
    public void offlineLoginIsReportedAsFailed() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        new DpointSdkContextBuilder(app).build();

        UserSession.getInstance().startLogin(LoginSource.RECEIPT_SETTING_LOGIN);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ReceiptLoginActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the screen to resumed, which starts the login.
        ReceiptLoginActivity activity = Robolectric.buildActivity(ReceiptLoginActivity.class, intent).setup().get();

        Fragment error = null;
        // Up to 300 rounds of 10 ms, about 3 seconds, for the off-thread failure to post its
        // dialog.
        for (int i = 0; i < 300 && error == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            error = activity.getSupportFragmentManager().findFragmentByTag("ReceiptLoginActivity_F_02");
        }
        assertTrue(error instanceof ErrorDialog);
        // getBroadcastIntents holds every intent sent during the test, so the failure action is
        // searched for among all of them rather than taken as the last one.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        boolean failed = false;
        for (Intent broadcast : sent) {
            failed |= "com.ixvano.android.dpointsdk.action.LOGIN_FAILED".equals(broadcast.getAction());
        }
        assertTrue(failed);
    }

    @Test
    public void loginScreenRotatedWhileTheLoginRunsShowsItsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new DpointSdkContextBuilder(app).build();
        final CountDownLatch answer = new CountDownLatch(1);
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                    // The server thread waits on the latch, for at most 10 seconds, so no response
                    // goes out before the recreate.
                    answer.await(10, TimeUnit.SECONDS);
                    // The user is not identified yet.
                    return new MockResponse().setBody("{\"common\":{\"result_code\":\"0000\"},\"data\":{\"authinfo\":\"0\"}}");
                }
            });
            server.start();
            LocalApi.pointAt(server);

            UserSession.getInstance().startLogin(LoginSource.RECEIPT_SETTING_LOGIN);
            ActivityController<ReceiptLoginActivity> controller =
                    Robolectric.buildActivity(ReceiptLoginActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            // recreate destroys and rebuilds the activity while the request is still blocked on
            // the server.
            controller.recreate();
            // Releasing the latch lets the reply through only after the first instance is gone.
            answer.countDown();

            // controller.get() returns the recreated instance, so this waits for its club login
            // container to hold a fragment.
            LocalApi.idleUntil(() -> controller.get().getSupportFragmentManager()
                    .findFragmentById(R.id.activity_club_login) != null);
            // A ClubLoginFragment in the new instance shows the result reached it.
            assertTrue(controller.get().getSupportFragmentManager()
                    .findFragmentById(R.id.activity_club_login) instanceof ClubLoginFragment);
        }
    }
}
