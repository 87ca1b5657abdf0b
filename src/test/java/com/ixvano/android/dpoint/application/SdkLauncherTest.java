/*
 * Runs the SDK's login and web view activities under Robolectric with the launcher the app hands
 * the SDK, and checks which screen or service each path starts. A shared helper plays the ID
 * manager round trip: it asks StartWebViewActivity for a scheme link, then returns to that scheme
 * with the page and the session id. Login tests reuse the await helper from the SDK's login test.
 * The cloud update test also uses a mock web server that the local API is pointed at.
 */
package com.ixvano.android.dpoint.application;

import static com.ixvano.android.dpointsdk.activity.ClubLoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixvano.android.dpoint.LocalApi;
import com.ixvano.android.dpoint.activity.ContentsWebViewActivity;
import com.ixvano.android.dpoint.backup.CloudBackupService;
import com.ixvano.android.dpointsdk.activity.CardDesignSelectActivity;
import com.ixvano.android.dpointsdk.activity.ClubLoginActivity;
import com.ixvano.android.dpointsdk.activity.IdentificationLoginActivity;
import com.ixvano.android.dpointsdk.activity.StartWebViewActivity;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import dialog.ErrorDialog;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import session.UserSession;

/**
 * The SDK's scheme links, identification page and cloud update, opened through the launcher the
 * app gives the SDK at its start.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkLauncherTest {

    /**
     * The page the round trip carries back in the url query; the external-browser test lists its
     * prefix.
     */
    private static final String PAGE = "https://dpoint.example.com/campaign?id=1";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The ID manager opens the link, then returns to the SDK's scheme with the link's session. */
    private Intent throughIdManager(String scheme) {
        // Asks StartWebViewActivity to open an auth url and come back through the given scheme;
        // creating it starts the ID manager.
        Intent ask = new Intent(app, StartWebViewActivity.class)
                .putExtra(StartWebViewActivity.createSchemeExtraKey, true)
                .putExtra(StartWebViewActivity.urlExtraKey, "https://id.example.com/auth?data=x")
                .putExtra(StartWebViewActivity.schemeExtraKey, scheme);
        Robolectric.buildActivity(StartWebViewActivity.class, ask).create();
        // That started intent carries the session id that the return must echo.
        Intent idManager = shadowOf(app).getNextStartedActivity();
        // The page is encoded so its own ? and = stay inside the url parameter instead of
        // splitting the scheme's query.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "?url=" + Uri.encode(PAGE)))
                .putExtra("sessionId", idManager.getStringExtra("sessionId"));
        Robolectric.buildActivity(StartWebViewActivity.class, back).create();
        // Returns whatever the return start-up launched, or null when nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void contentsLinkOpensInTheAppsWebView() {
        Intent page = throughIdManager("dpointsdk://contents_web_view");

        assertEquals(ContentsWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(PAGE, page.getDataString());
    }

    @Test
    public void externalBrowserLinkIsNotOpenedInTheApp() {
        // PAGE starts with this listed prefix, so the round trip is expected to start no screen in
        // the app.
        UserSession.getInstance().setExternalBrowserUrlList(new String[] {"https://dpoint.example.com/"});

        assertNull(throughIdManager("dpointsdk://contents_web_view"));
    }

    @Test
    public void identificationPageOpensInTheAppAndItsReturnRunsTheLogin() throws InterruptedException {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the login runs offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        UserSession.getInstance().login(DpointSdkContextInterface.DPOINT_CLUB_LOGIN_MODE_WITH_OTHER_ACCOUNT, null, null);
        ClubLoginActivity login = Robolectric.buildActivity(ClubLoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Waits for the F_02 question dialog; confirming it and idling the looper opens the
        // identification page in the app's web view.
        DialogFragment question = (DialogFragment) await(login, "ClubLoginActivity_F_02");
        ((AlertDialog) question.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(ContentsWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getDataString().contains("identification"));

        // The return from that page comes through the identification_login scheme.
        Intent back = throughIdManager("dpointsdk://identification_login");
        assertEquals(IdentificationLoginActivity.class.getName(), back.getComponent().getClassName());
        // The identification login activity closes as soon as it is created.
        assertTrue(Robolectric.buildActivity(IdentificationLoginActivity.class, back).create().get().isFinishing());

        // The waiting login runs again (offline here, so it ends in the error dialog).
        assertTrue(await(login, "ClubLoginActivity_F_03") instanceof ErrorDialog);
    }

    @Test
    public void closingTheCardDesignAfterTheLoginStartsTheCloudUpdate() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // A single queued success response with result code 0000, which the login is expected
            // to use.
            server.enqueue(new MockResponse().setBody(
                    "{\"common\":{\"result_code\":\"0000\"},\"data\":{\"authinfo\":\"1\",\"nwacessinfo\":\"c=1\"}}"));
            server.start();
            // Points the local API at the mock server for this login.
            LocalApi.pointAt(server);
            UserSession.getInstance().login(DpointSdkContextInterface.DPOINT_CLUB_LOGIN_MODE_NORMAL, null, null);
            ClubLoginActivity login = Robolectric.buildActivity(ClubLoginActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            // Idles until the login screen finishes; the try block then closes the server.
            LocalApi.idleUntil(login::isFinishing);
        }
        UserSession.getInstance().showDpointCardDesignSetting();
        ActivityController<CardDesignSelectActivity> design = Robolectric.buildActivity(CardDesignSelectActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // Cleared so the service read at the end comes only from closing the card design.
        shadowOf(app).clearStartedServices();
        design.get().getOnBackPressedDispatcher().onBackPressed();
        // Pause, stop and destroy follow the back press, the way a closed screen goes through
        // them.
        design.pause().stop().destroy();

        assertEquals(CloudBackupService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
