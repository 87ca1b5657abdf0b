/*
 * Feeds StartWebViewActivity the VIEW intents a browser would send for SDK scheme URIs and checks
 * where each one leads. open() only creates the activity, because the activity finishes during
 * create. The club_login host starts ClubLoginActivity with EXTRA_URL; an unknown host or a
 * non-SDK scheme starts nothing.
 */
package com.ixvano.android.dpointsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's scheme URIs, as the browser hands them to the app: the host picks the screen, and the
 * dispatcher closes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class StartWebViewActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        new DpointSdkContextBuilder(app).build();
    }

    private StartWebViewActivity open(String uri) {
        // setPackage sends the intent to this app only, as a browser hand-off to it would.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.getPackageName());
        return Robolectric.buildActivity(StartWebViewActivity.class, intent).create().get();
    }

    @Test
    public void clubLoginHostReturnsToTheClubLogin() {
        StartWebViewActivity activity = open("dpointsdk://club_login?url=https://dpoint.example.com/");

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ClubLoginActivity.class.getName(), next.getComponent().getClassName());
        // Only the presence of the extra is checked, not its value.
        assertTrue(next.hasExtra(BaseLoginActivity.EXTRA_URL));
    }

    @Test
    public void otherSchemeOrHostStartsNothing() {
        assertTrue(open("dpointsdk://unknown_host").isFinishing());
        assertTrue(open("https://club_login").isFinishing());
        // Both opens run before this check, so null means neither of them started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
