/*
 * Starts OpenReceiptPermissionTaskActivity with the flag that asks it to update the shopping
 * stamp, and checks that it waits on a local broadcast. Before the broadcast the receipt setting
 * is off. Once the broadcast with PermissionStatusSetRequestService's result action is sent
 * through the application and the looper is idled, both stored settings are expected on. The
 * activity is then expected to have started the SDK's club login and to be finishing. The started
 * intent is read from the application's shadow rather than the activity's.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.service.PermissionStatusSetRequestService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import com.ixvano.android.dpoint.data.PermissionSettingStore;
import com.ixvano.android.dpoint.data.PointReceiptSettingStore;

/**
 * The receipt permission task screen waits for the permission-status result broadcast, then turns
 * the receipt settings on (when asked), opens the club login and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenReceiptPermissionTaskActivityTest {

    /**
     * Checks the state before and after the result broadcast, so the settings change must come
     * from the broadcast and not from setup.
     */
    @Test
    public void resultBroadcastEnablesReceiptSettingsOpensLoginAndCloses() {
        DocomoApplication.getInstance().initializeSession();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenReceiptPermissionTaskActivity.class);
        // This flag is the "when asked" case: with it true, the receipt settings are expected to
        // be switched on.
        intent.putExtra("is_update_shopping_stamp_key", true);
        OpenReceiptPermissionTaskActivity activity =
                Robolectric.buildActivity(OpenReceiptPermissionTaskActivity.class, intent).setup().get();
        // Confirms the receipt setting starts off, so the later true cannot come from earlier
        // state.
        assertFalse(PointReceiptSettingStore.isEnabled(activity));

        // The result the permission-status service sends when it is done.
        DocomoApplication.getInstance().sendLocalBroadcast(new Intent(PermissionStatusSetRequestService.RESULT_INTENT_ACTION));
        // Local broadcasts are delivered on the main looper, so idling is what runs the activity's
        // receiver.
        ShadowLooper.idleMainLooper();

        assertTrue(PointReceiptSettingStore.isEnabled(activity));
        assertTrue(PermissionSettingStore.isEnabled(activity));
        // Read from the application's shadow, so it catches the login however the activity's code
        // starts it.
        Intent login = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Compared by class name as a string, so the test does not need the SDK class on its
        // compile path.
        assertEquals("com.ixvano.android.dpointsdk.activity.ClubLoginActivity", login.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
