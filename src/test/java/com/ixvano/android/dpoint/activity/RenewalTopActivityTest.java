/*
 * Starts the native RenewalTopActivity of this package with a data link and the start-up flag, and
 * checks what it passes on. It is expected to start the other RenewalTopActivity, in the app's
 * root package, with the same data and extra, and to finish. Only create() runs, so everything
 * checked happens in onCreate.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The legacy native top screen hands its link and extras over to the Flutter top screen. */
@RunWith(RobolectricTestRunner.class)
public class RenewalTopActivityTest {

    /**
     * Checks that both the URI and the EXTRA_FROM_START_UP flag reach the started screen
     * unchanged, and that the native screen finishes.
     */
    @Test
    public void startUpLinkIsHandedToTheFlutterTop() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RenewalTopActivity.class);
        intent.setData(Uri.parse("dpoint://top"));
        // The extra uses this package's constant; the started intent is read back with the same
        // key at the end.
        intent.putExtra(RenewalTopActivity.EXTRA_FROM_START_UP, true);

        // Only create() runs, so the hand-over and the finish are expected within onCreate.
        RenewalTopActivity activity = Robolectric.buildActivity(RenewalTopActivity.class, intent).create().get();

        Intent top = Shadows.shadowOf(activity).getNextStartedActivity();
        // The fully qualified name is needed because an unqualified RenewalTopActivity here means
        // the class under test.
        assertEquals(com.ixvano.android.dpoint.RenewalTopActivity.class.getName(), top.getComponent().getClassName());
        assertEquals("dpoint://top", top.getDataString());
        assertTrue(top.getBooleanExtra(RenewalTopActivity.EXTRA_FROM_START_UP, false));
        // Finishing after the hand-over leaves only the started top screen.
        assertTrue(activity.isFinishing());
    }
}
