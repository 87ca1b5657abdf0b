package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.attribution.AppsFlyerLinkReader;
import com.ixvano.android.dpoint.data.PermissionStore;
import com.ixvano.android.dpoint.enumerate.AppStatusFlag;
import com.ixvano.android.dpoint.fragment.HomeFragment;
import com.zalrotix.geopop.sdk.service.GeopopWork;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The old native start: on a first run the splash and the start-up tasks lead to the tutorial,
 * then to the terms agreement; agreeing opens the top screen with the screen session open. Terms
 * agreed through the settings app's broadcast count as agreed. With push permitted the start starts
 * popinfo and geopop.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest {

    @Before
    public void startWorkManager() {
        // On a device work-runtime's merged manifest starts WorkManager; here the test does.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
        }
    }

    /** Starts the screen and lets the splash and the start-up tasks run (about 2 s of main loop). */
    private static StartUpActivity startAndSettle() throws InterruptedException {
        final StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StartUpActivity.class)).setup().get();
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        return activity;
    }

    /** Marks the terms of the current version as agreed, as a finished first run leaves them. */
    private static void agreed() {
        final PermissionStore store = new PermissionStore(RuntimeEnvironment.getApplication());
        store.setAgreedVersion(store.getCurrentVersion());
        store.setFlag(AppStatusFlag.AGREED, false);
    }

    /** The next started screen of the given class, skipping services' intents and other screens. */
    private static Intent nextStarted(final ShadowActivity shadow, final String className) {
        Intent next;
        while ((next = shadow.getNextStartedActivity()) != null) {
            if (next.getComponent() != null && className.equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void laterRunOpensTheTopDirectly() throws Exception {
        agreed();
        final StartUpActivity activity = startAndSettle();
        final ShadowActivity shadow = Shadows.shadowOf(activity);
        // No tutorial: the first screen started is the top.
        assertEquals(RenewalTopActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void termsAgreedThroughTheSettingsAppSkipTheTutorial() throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.ixvano.android.dpoint.action.EULA_AGREEMENT").putExtra("eula_agreement", true));
        ShadowLooper.idleMainLooper();
        final StartUpActivity activity = startAndSettle();
        assertEquals(RenewalTopActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appsFlyerDeepLinkOpensInsteadOfTheTop() throws Exception {
        agreed();
        RuntimeEnvironment.getApplication().getSharedPreferences(AppsFlyerLinkReader.PREFS, Context.MODE_PRIVATE)
                .edit().putString(AppsFlyerLinkReader.KEY_DEEP_LINK, "dpoint://coupon").commit();
        final StartUpActivity activity = startAndSettle();
        final ShadowActivity shadow = Shadows.shadowOf(activity);
        final Intent link = nextStarted(shadow, com.ixvano.android.dpoint.RenewalTopActivity.class.getName());
        assertNotNull(link);
        assertEquals("dpoint://coupon", link.getDataString());
        assertTrue(activity.isFinishing());
        // The link is read once.
        assertNull(new AppsFlyerLinkReader().readUri());
    }

    @Test
    @Config(shadows = GeopopWork.class)
    public void pushPermittedStartsGeopopsUndeliveredCheck() throws Exception {
        agreed();
        new PermissionStore(RuntimeEnvironment.getApplication()).setPushPermitted(true);
        startAndSettle();
        // Geopop's start queues the check that reserves the due local pushes.
        assertTrue(GeopopWork.pendingActions().contains("com.zalrotix.geopop.sdk.RESERTVATION"));
    }

    @Test
    public void stoppedServiceShowsTheStopDialogAndStays() throws Exception {
        agreed();
        new PermissionStore(RuntimeEnvironment.getApplication()).setFlag(AppStatusFlag.STOP_SERVICE, true);
        final StartUpActivity activity = startAndSettle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ApplicationStop"));
        assertNull(nextStarted(Shadows.shadowOf(activity), RenewalTopActivity.class.getName()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void firstRunGoesThroughTutorialAndAgreementToTheTop() throws Exception {
        final Intent launch = new Intent(RuntimeEnvironment.getApplication(), StartUpActivity.class);
        final StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class, launch).setup().get();
        final ShadowActivity shadow = Shadows.shadowOf(activity);

        // The splash animation ends, the start-up tasks (a worker thread) hand their result back.
        ShadowActivity.IntentForResult tutorial = null;
        for (int i = 0; i < 100 && tutorial == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            tutorial = shadow.getNextStartedActivityForResult();
        }
        assertNotNull("the first run shows the tutorial", tutorial);
        assertEquals(RenewalTutorialActivity.class.getName(), tutorial.intent.getComponent().getClassName());
        assertNotNull("the start-up opened the screen session", DocomoApplication.getInstance().getCurrentSession());

        // The tutorial ends: the terms agreement is shown.
        shadow.receiveResult(tutorial.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        final Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof HomeFragment);

        // Agreeing opens the top screen and closes the start screen.
        shown.requireView().findViewById(R.id.btn_home_agree).performClick();
        Intent next = shadow.getNextStartedActivity();
        while (next != null && next.getComponent() != null
                && !RenewalTopActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadow.getNextStartedActivity();
        }
        assertNotNull(next);
        assertTrue(next.getBooleanExtra(RenewalTopActivity.EXTRA_FROM_START_UP, false));
        assertTrue(activity.isFinishing());
    }
}
