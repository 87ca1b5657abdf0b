/*
 * Runs the club login screen offline in two login modes and checks its dialogs by tag, including
 * the round trip through the identification page and the return through the SDK scheme. setUp
 * clears the active network and builds the SDK context before each test. login() then asks the
 * UserSession singleton to start the given mode, takes the launched intent and builds the screen
 * from it. await polls the main looper because the login result arrives off the main thread.
 */
package com.ixvano.android.dpointsdk.activity;

import static org.junit.Assert.assertEquals;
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

import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import dialog.ErrorDialog;
import dialog.WebViewIdentificationDialog;
import session.UserSession;

/**
 * The club login as the SDK's login starts it, on a device without a network: a normal login ends
 * in the error dialog; a login with another account first opens the identification page, and its
 * return through the SDK's scheme runs the login.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubLoginActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so every login attempt in these tests fails.
        shadowOf(cm).setActiveNetworkInfo(null);
        new DpointSdkContextBuilder(app).build();
    }

    private ClubLoginActivity login(int mode) {
        UserSession.getInstance().login(mode, null, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ClubLoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ClubLoginActivity.class, intent).setup().get();
    }

    /**
     * Runs the main looper until {@code activity} shows the fragment tagged {@code tag}, at most 3 seconds.
     *
     * @return the fragment, or null when none came
     */
    public static Fragment await(ClubLoginActivity activity, String tag) throws InterruptedException {
        Fragment found = null;
        // At most 300 rounds of a 10 ms sleep and an idle; it returns as soon as the tag is found.
        for (int i = 0; i < 300 && found == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            found = activity.getSupportFragmentManager().findFragmentByTag(tag);
        }
        return found;
    }

    @Test
    public void offlineLoginShowsTheError() throws InterruptedException {
        ClubLoginActivity activity = login(DpointSdkContextInterface.DPOINT_CLUB_LOGIN_MODE_NORMAL);

        assertTrue(await(activity, "ClubLoginActivity_F_03") instanceof ErrorDialog);
    }

    @Test
    public void otherAccountIsIdentifiedFirstAndItsReturnRunsTheLogin() throws InterruptedException {
        ClubLoginActivity activity = login(DpointSdkContextInterface.DPOINT_CLUB_LOGIN_MODE_WITH_OTHER_ACCOUNT);
        // In the other-account mode the identification dialog comes before any login attempt.
        DialogFragment identification = (DialogFragment) await(activity, "ClubLoginActivity_F_02");
        assertTrue(identification instanceof WebViewIdentificationDialog);

        ((AlertDialog) identification.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        // The positive button opens the identification page as an ACTION_VIEW intent whose URI
        // contains "identification".
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().contains("identification"));

        // Imitates the browser coming back through the scheme: a new ClubLoginActivity whose
        // EXTRA_URL holds the club_login scheme URI.
        Intent back = new Intent(app, ClubLoginActivity.class).putExtra(BaseLoginActivity.EXTRA_URL, "dpointsdk://club_login");
        ClubLoginActivity returned = Robolectric.buildActivity(ClubLoginActivity.class, back).create().get();
        // The returning instance finishes during create; the waiting instance then runs the login,
        // which fails offline.
        assertTrue(returned.isFinishing());

        assertTrue(await(activity, "ClubLoginActivity_F_03") instanceof ErrorDialog);
    }

    @Test
    public void identificationReturnWhileTheLoginWaitsStoppedRunsTheLoginOnReturn() throws InterruptedException {
        UserSession.getInstance().login(DpointSdkContextInterface.DPOINT_CLUB_LOGIN_MODE_WITH_OTHER_ACCOUNT, null, null);
        ActivityController<ClubLoginActivity> waiting =
                Robolectric.buildActivity(ClubLoginActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        DialogFragment identification = (DialogFragment) await(waiting.get(), "ClubLoginActivity_F_02");
        ((AlertDialog) identification.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The page covers the login screen, which is stopped behind it.
        waiting.pause().saveInstanceState(new Bundle()).stop();

        Intent back = new Intent(app, ClubLoginActivity.class).putExtra(BaseLoginActivity.EXTRA_URL, "dpointsdk://club_login");
        // The return arrives while the waiting screen is still stopped.
        Robolectric.buildActivity(ClubLoginActivity.class, back).create();
        shadowOf(Looper.getMainLooper()).idle();
        // Once started and resumed, the waiting screen must run the pending login and end in the
        // error dialog.
        waiting.start().resume();

        assertTrue(await(waiting.get(), "ClubLoginActivity_F_03") instanceof ErrorDialog);
    }
}
