/*
 * Runs the card registration screen that UserSession.registerCard starts, under several network
 * and lifecycle setups, and checks which dialog ends up in its fragment manager. Offline tests
 * clear the active network on the shadow ConnectivityManager before building the SDK context;
 * online tests point LocalApi at a MockWebServer first. Where timing matters, the screen's
 * AsyncTask work is held in a PausedExecutorService and choreographer frames are paused. That lets
 * the test decide when the login finishes relative to pause, stop, save and recreate. Results are
 * read by fragment tag, after a bounded polling loop or LocalApi.idleUntil.
 */
package com.ixvano.android.dpointsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpoint.LocalApi;
import com.ixvano.android.dpoint.service.PermissionStatusGetRequestService;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import dialog.CompleteDialog;
import dialog.ExplainDialog;
import dialog.PointInfoErrorDialog;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import session.UserSession;

/**
 * The card registration screen as the SDK's registerCard starts it, on a device without a network:
 * the login fails, the error dialog is shown, and OK closes the screen. A failure that comes while
 * the screen is stopped is shown when the user returns. Online, a login with no card set shows the
 * complete dialog once the permission status is updated. Closing the screen leaves the SDK session
 * running for the app.
 */
@RunWith(RobolectricTestRunner.class)
public class CardSettingActivityTest {

    @Test
    public void offlineLoginShowsTheErrorAndOkCloses() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so the login fails without reaching
        // any server.
        shadowOf(cm).setActiveNetworkInfo(null);
        new DpointSdkContextBuilder(app).build();

        UserSession.getInstance().registerCard();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CardSettingActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, and that is where the login
        // begins.
        CardSettingActivity activity = Robolectric.buildActivity(CardSettingActivity.class, intent).setup().get();

        Fragment error = null;
        // Polls up to 300 times with a 10 ms sleep, about 3 seconds, because the login finishes
        // off the main thread and each idle delivers whatever result it has posted.
        for (int i = 0; i < 300 && error == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            error = activity.getSupportFragmentManager().findFragmentByTag("TAG_POINT_INFO_ERROR_DIALOG");
        }
        assertTrue(error instanceof PointInfoErrorDialog);
        // The progress view must already be off once the error is shown.
        assertFalse(activity.shouldShowProgress());

        ((AlertDialog) ((DialogFragment) error).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK on the error dialog finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginFailingWhileStoppedShowsTheErrorOnReturn() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        new DpointSdkContextBuilder(app).build();
        // The login runs only when the test lets it; the loading view animates on frames that
        // come only as the clock moves.
        PausedExecutorService login = new PausedExecutorService();
        // Sends the screen's AsyncTask work to the paused executor, so the login does not run
        // until runAll.
        ShadowPausedAsyncTask.overrideExecutor(login);
        ShadowChoreographer.setPaused(true);

        UserSession.getInstance().registerCard();
        ActivityController<CardSettingActivity> controller =
                Robolectric.buildActivity(CardSettingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The screen is stopped before the login runs, so the failure arrives while the screen is
        // in the background.
        controller.pause().stop();
        // runAll runs the held login on this thread; its result is posted to the main looper.
        login.runAll();
        // Moving the clock 16 ms, about one frame, delivers the posted result and the paused
        // frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        // After restart and resume, the error must be shown from the failure that came while the
        // screen was stopped.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));

        assertTrue(controller.get().getSupportFragmentManager()
                .findFragmentByTag("TAG_POINT_INFO_ERROR_DIALOG") instanceof PointInfoErrorDialog);
    }

    @Test
    public void loginWithNoCardShowsTheCompleteDialogAfterThePermissionStatus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Requests whose path ends in /access_info get the login body; every other
                    // path gets the permission status body.
                    return new MockResponse().setBody(request.getPath().endsWith("/access_info")
                            ? "{\"common\":{\"result_code\":\"0000\"},\"data\":{\"authinfo\":\"1\",\"nwacessinfo\":\"c=1\"}}"
                            : "{\"status\":1,\"data\":{\"permission_list\":[{\"permission_type\":\"1\",\"permission_flg\":\"1\"}]}}");
                }
            });
            server.start();
            LocalApi.pointAt(server);
            new DpointSdkContextBuilder(app).build();
            // Marks the explain dialog as already shown, so the screen can go past it to the
            // complete dialog.
            UserSession.getInstance().getCardStateStore().setExplainShown();

            UserSession.getInstance().registerCard();
            CardSettingActivity activity = Robolectric.buildActivity(CardSettingActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            // Waits for the login to end before the permission request is sent, because the
            // complete dialog is expected only after the permission status arrives.
            LocalApi.idleUntil(() -> !activity.shouldShowProgress());
            PermissionStatusGetRequestService.sendPermissionStatusGetRequest(app);
            // The request is sent as a started service, and runStarted runs it, so the permission
            // list from the dispatcher is fetched.
            LocalApi.runStarted(PermissionStatusGetRequestService.class);
            LocalApi.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("TAG_COMPLETE_DIALOG") != null);

            assertTrue(activity.getSupportFragmentManager().findFragmentByTag("TAG_COMPLETE_DIALOG") instanceof CompleteDialog);
        }
    }

    @Test
    public void turningTheScreenAfterTheLoginDoesNotLogInAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (MockWebServer server = new MockWebServer()) {
            // Only one response is queued; a second login would be counted by the server and would
            // break the request count checked at the end.
            server.enqueue(new MockResponse().setBody(
                    "{\"common\":{\"result_code\":\"0000\"},\"data\":{\"authinfo\":\"1\",\"nwacessinfo\":\"c=1\"}}"));
            server.start();
            LocalApi.pointAt(server);
            new DpointSdkContextBuilder(app).build();
            PausedExecutorService login = new PausedExecutorService();
            ShadowPausedAsyncTask.overrideExecutor(login);
            ShadowChoreographer.setPaused(true);

            UserSession.getInstance().registerCard();
            Intent intent = shadowOf(app).getNextStartedActivity();
            ActivityController<CardSettingActivity> controller =
                    Robolectric.buildActivity(CardSettingActivity.class, intent).setup();
            // The first login runs and completes before the screen is turned.
            login.runAll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // The screen is turned: its state is saved and a new one is made from it.
            Bundle state = new Bundle();
            // Saves state and then destroys the instance, the order a configuration change uses;
            // the Bundle carries the saved state to the new instance.
            controller.pause().saveInstanceState(state).stop().destroy();
            // setup(state) restores the new instance from the saved Bundle, using the same intent.
            CardSettingActivity turned = Robolectric.buildActivity(CardSettingActivity.class, intent).setup(state).get();
            // Runs anything the new instance queued; a second login here would show up as a second
            // server request.
            login.runAll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));

            assertEquals(1, server.getRequestCount());
            // The explain dialog shows because setExplainShown was not called in this test.
            assertTrue(turned.getSupportFragmentManager().findFragmentByTag("TAG_EXPLAIN_DIALOG") instanceof ExplainDialog);
        }
    }

    @Test
    public void closingTheScreenKeepsTheSessionForTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        new DpointSdkContextBuilder(app).build();
        UserSession session = UserSession.getInstance();
        List<String> received = new ArrayList<>();
        // Records the action of each broadcast the session passes to its notify listener.
        session.registerNotifyListener((context, i) -> received.add(i.getAction()));
        // The login does not run; the loading view animates on frames that come only as the clock moves.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        ShadowChoreographer.setPaused(true);

        session.registerCard();
        ActivityController<CardSettingActivity> controller =
                Robolectric.buildActivity(CardSettingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // finish() before destroy makes the teardown a user close, not a configuration change.
        controller.get().finish();
        controller.pause().stop().destroy();

        // The singleton must outlive the screen's destroy.
        assertSame(session, UserSession.getInstance());
        // setPackage makes the broadcast go only to this app; the listener must still get it after
        // the screen is gone.
        app.sendBroadcast(new Intent(UserSession.ACTION_POINT_INFO_UPDATE).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one action, the one just sent, must have been recorded.
        assertEquals(List.of(UserSession.ACTION_POINT_INFO_UPDATE), received);
    }
}
