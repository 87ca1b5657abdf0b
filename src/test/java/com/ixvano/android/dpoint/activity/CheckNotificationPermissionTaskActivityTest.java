/*
 * Starts CheckNotificationPermissionTaskActivity, checks that it asked for POST_NOTIFICATIONS
 * alone, then feeds back a denial and expects the screen to finish.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The notification permission request: asked on start, the screen closes with the answer. */
@RunWith(RobolectricTestRunner.class)
public class CheckNotificationPermissionTaskActivityTest {

    @Test
    public void asksForNotificationsAndClosesOnTheAnswer() {
        CheckNotificationPermissionTaskActivity activity =
                Robolectric.buildActivity(CheckNotificationPermissionTaskActivity.class).setup().get();

        String[] asked = Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, asked);

        // Request code 1000 is passed straight to the callback; the denied answer is enough to
        // close the screen.
        activity.onRequestPermissionsResult(1000, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }
}
