/*
 * Drives the points SDK's services on a device whose active network is null, plus one test that
 * switches to Wi-Fi and a MockWebServer. setUp initializes the test WorkManager, removes the
 * network and builds the SDK context. Each test triggers a service start through the context or
 * startService. runStartedService then finds the last queued intent for the wanted class, creates
 * that service and runs one command until a test-given condition holds and the service has stopped
 * itself. The assertions read recorded broadcasts filtered by action, listener results, registered
 * receivers and the UserSession singleton.
 */
package com.ixvano.android.dpointsdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;


import com.ixvano.android.dpoint.LocalApi;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpointsdk.SdkContextInterface;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextBuilder;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;

import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import constant.PointUpdateReason;
import constant.RegistrationKind;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import session.UserSession;

/**
 * The points SDK's services started the way the SDK context starts them, on a device without a
 * network.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkServicesTest {

    /**
     * Both fields are set fresh in setUp before each test.
     */
    private Application app;
    private DpointSdkContextInterface sdk;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The manifest's startup provider initializes WorkManager in the app; Robolectric runs no provider.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, any code asking ConnectivityManager for the active network
        // sees the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        sdk = new DpointSdkContextBuilder(app).build();
    }

    /**
     * Runs the last start of a service of that type (the app starts others at its start) until the
     * condition holds and its command ended; returns the service.
     */
    private Service runStartedService(Class<? extends Service> type, Condition done) throws InterruptedException {
        Intent intent = null;
        // Drains every queued service start and keeps the last one whose component names the
        // wanted class. Starts of other services, or starts without a component, are skipped, and
        // draining also empties the queue for the next call.
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                intent = next;
            }
        }
        // Fails at once when no start of that type was queued.
        assertNotNull("no " + type.getSimpleName() + " started", intent);
        // Creates the service from the found intent and calls onStartCommand with flags 0 and
        // start id 1.
        Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        // Also waits for the command to end (the service stops itself), so no worker of this test
        // still broadcasts during the next one.
        for (int i = 0; i < 500 && !(done.met(service) && shadowOf(service).isStoppedBySelf()); i++) {
            // Each round runs queued main-looper tasks and sleeps 10 ms so background threads
            // progress. After 500 rounds, about five seconds, the method returns anyway and the
            // caller's assertions decide.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle delivers anything posted between the final check and the return.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /**
     * Check supplied by each test and evaluated on the created service in every polling round.
     */
    private interface Condition {
        boolean met(Service service);
    }

    /**
     * Returns the matching broadcasts in recorded order, or an empty list when none match.
     */
    private List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    @Test
    public void appStartInitializesSdkAndReportsNoNetworkOnFirstStart() throws Exception {
        final String finished = "com.ixvano.android.dpointsdk.action.INITIALIZE_FINISHED";
        // The application's own start already queued an InitializeService start, so this test
        // triggers nothing and only runs that start.
        runStartedService(InitializeService.class, s -> !broadcasts(finished).isEmpty());
        // The first finished broadcast of an offline first start is expected to carry result 3.
        assertEquals(3, broadcasts(finished).get(0).getIntExtra(ActionBroadcaster.EXTRA_RESULT, -1));
        assertFalse(((DocomoApplication) app).isSdkInitialized());
        // The app's listener heard the result: its one-shot receiver is gone.
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            // Any receiver still registered for the finished action fails the test.
            assertFalse(receiver.getIntentFilter().hasAction(finished));
        }
    }

    @Test
    public void initializeWithoutNetworkOnFirstStartFailsAsNotConnected() throws Exception {
        // The one-element array lets the anonymous listener write a result: 0 means no callback
        // yet and -1 marks an unexpected success. The polling condition therefore waits for either
        // callback.
        final int[] failed = {0};
        sdk.initialize(new SdkContextInterface.InitializeListener() {
            @Override
            public void onSuccess() {
                failed[0] = -1;
            }

            @Override
            public void onFailed(int errorCode) {
                failed[0] = errorCode;
            }
        });
        runStartedService(InitializeService.class, s -> failed[0] != 0);
        assertEquals(SdkContextInterface.InitializeListener.RETCODE_ERR_FIRST_NOT_CONNECT, failed[0]);
    }

    @Test
    public void loginWithNotifyWithoutNetworkBroadcastsAuthServerError() throws Exception {
        // This call is expected to queue a start of DpointClubInfoUpdateService, which the next
        // lines run.
        sdk.loginAsyncNotifyAnError();
        final String action = "com.ixvano.android.dpointsdk.action.pointInfoUpdate";
        runStartedService(DpointClubInfoUpdateService.class, s -> !broadcasts(action).isEmpty());
        List<Intent> updates = broadcasts(action);
        // Exactly one point-update broadcast and one club-info broadcast are expected, and the
        // same failure reason must also be the current reason kept by PointUpdateReason.
        assertEquals(1, updates.size());
        assertEquals(PointUpdateReason.FAILED_AT_AUTH_SERVER_ERROR.getCode(),
                updates.get(0).getIntExtra(ActionBroadcaster.EXTRA_POINT_UPDATE_REASON, -1));
        assertEquals(1, broadcasts("com.ixvano.android.dpointsdk.action.dpointClubInfoUpdate").size());
        assertEquals(PointUpdateReason.FAILED_AT_AUTH_SERVER_ERROR, PointUpdateReason.getCurrentReason());
    }

    @Test
    public void backgroundUpdateWithoutNetworkStopsWithoutBroadcast() throws Exception {
        sdk.runBackgroundPointInfoUpdate();
        // Only the self-stop is awaited, since no broadcast is expected here.
        Service service = runStartedService(PointInfoDownloadService.class, s -> shadowOf(s).isStoppedBySelf());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(broadcasts("com.ixvano.android.dpointsdk.action.pointInfoUpdate").isEmpty());
    }

    @Test
    public void initializeWithoutConfigUrlsReportsInvalidParameterOnly() throws Exception {
        // Starts InitializeService directly with only the local URL extra set, not through the
        // context, so every other extra is absent.
        Intent intent = new Intent(app, InitializeService.class);
        intent.putExtra(InitializeService.EXTRA_LOCAL_URL, "https://dpoint.example.com/local.json");
        app.startService(intent);
        final String finished = "com.ixvano.android.dpointsdk.action.INITIALIZE_FINISHED";
        runStartedService(InitializeService.class, s -> !broadcasts(finished).isEmpty());
        // The finished broadcast is expected to carry result 1, with no ANIM_DOWNLOADED broadcast
        // at all.
        assertEquals(1, broadcasts(finished).get(0).getIntExtra(ActionBroadcaster.EXTRA_RESULT, -1));
        assertTrue(broadcasts("com.ixvano.android.dpointsdk.action.ANIM_DOWNLOADED").isEmpty());
    }

    @Test
    public void onlineCardNumberAnsweredWithoutResultCodeEndsTheUpdate() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network lets this test's update go out to the local server.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With the card number kind set to non-registered, the update is expected to reach
        // /sdk/api/online_card_no.
        UserSession.getInstance().getCardStateStore().setCardNoKind(RegistrationKind.NON_REGISTERED.getCode());
        // Request paths in arrival order, appended on the server's dispatch thread and read by the
        // polling condition.
        final List<String> paths = new ArrayList<>();
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    String path = request.getRequestUrl().encodedPath();
                    paths.add(path);
                    // The shared prefix leaves the JSON object open; each branch appends its data
                    // and the closing brace.
                    String ok = "{\"common\":{\"result_code\":\"0000\"}";
                    if (path.endsWith("/access_info")) {
                        return new MockResponse().setBody(ok + ",\"data\":{\"authinfo\":\"1\",\"nwacessinfo\":\"c\"}}");
                    } else if (path.endsWith("/point_info")) {
                        return new MockResponse().setBody(ok + ",\"data\":{\"d_pt_club_info\":{\"d_pt_club_no\":\"1234567890\"},"
                                + "\"d_pt_info\":{\"total_d_pt\":\"1500\"}}}");
                    } else if (path.endsWith("/online_card_no")) {
                        // HTTP 200 with no result code.
                        return new MockResponse().setBody("{}");
                    }
                    // Any other path gets only the success common block with no data.
                    return new MockResponse().setBody(ok + "}");
                }
            });
            server.start();
            LocalApi.pointAt(server);
            sdk.runBackgroundPointInfoUpdate();
            // Waits until the online card number request has arrived and the service has stopped
            // itself.
            Service service = runStartedService(PointInfoDownloadService.class, s -> paths.contains("/sdk/api/online_card_no"));
            assertTrue(paths.contains("/sdk/api/online_card_no"));
            assertTrue(shadowOf(service).isStoppedBySelf());
        }
    }
}
