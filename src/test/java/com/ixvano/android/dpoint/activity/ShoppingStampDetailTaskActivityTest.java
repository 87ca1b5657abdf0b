package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixvano.android.dpoint.api.MissionApiClient;
import com.ixvano.android.dpoint.data.PermissionData;
import com.ixvano.android.dpoint.enumerate.PermissionType;
import com.ixvano.android.dpoint.service.PermissionStatusGetRequestService;

import com.ixvano.android.dpoint.application.DocomoApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * The shopping stamp detail scheme task asks for the permission status; with the receipt
 * permission on and the member a shopping stamp target (the mission status, answered in process,
 * holds stamp missions), the mission of the scheme is handed on to the stamp task, which opens its
 * card. With the permission off it guides to the receipt settings; a mission the status does not
 * hold opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingStampDetailTaskActivityTest {

    @Before
    public void setUp() throws Exception {
        DocomoApplication.getInstance().initializeSession();
        // A new app session: the mission status is asked from the (in-process) server again.
        new MissionApiClient(RuntimeEnvironment.getApplication()).resetMissionState();
        ShoppingStampTaskActivityTest.answerMarketingApi(ShoppingStampTaskActivityTest.MISSIONS);
    }

    @After
    public void tearDown() throws Exception {
        ShoppingStampTaskActivityTest.answerMarketingApi(null);
    }

    /**
     * Starts the scheme task for a mission and plays the permission-status service: it stores the
     * receipt permission flag, then tells the task's listener.
     */
    private static ShoppingStampDetailTaskActivity startWithReceiptPermission(String missionId, int receiptFlag)
            throws Exception {
        Intent scheme = new Intent(RuntimeEnvironment.getApplication(), ShoppingStampDetailTaskActivity.class)
                .putExtra("mission_id", missionId);
        ShoppingStampDetailTaskActivity activity =
                Robolectric.buildActivity(ShoppingStampDetailTaskActivity.class, scheme).setup().get();

        Intent service;
        do {
            service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && !PermissionStatusGetRequestService.class.getName().equals(service.getComponent().getClassName()));
        assertNotNull(service);
        DocomoApplication.getInstance().setPermissionData(
                new PermissionData(PermissionType.PERMISSION_DPC_RECEIPT.getPermissionKey(), receiptFlag));
        Field listener = PermissionStatusGetRequestService.class.getDeclaredField("mOnServiceResultListener");
        listener.setAccessible(true);
        ((PermissionStatusGetRequestService.OnServiceResultListener) listener.get(null)).onFinishService();
        return activity;
    }

    @Test
    public void schemeMissionOfAStampTargetIsHandedToTheStampTask() throws Exception {
        startWithReceiptPermission("M1", 1);

        Intent next = ShoppingStampTaskActivityTest.awaitStartedActivity();
        assertNotNull(next);
        assertEquals(ShoppingStampTaskActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("M1", next.getStringExtra("mission_id"));
    }

    @Test
    public void receiptPermissionOffShowsTheSettingsGuideWhoseButtonOpensTheReceiptSettings() throws Exception {
        ShoppingStampDetailTaskActivity activity = startWithReceiptPermission("M1", 0);
        ShadowLooper.idleMainLooper();

        DialogFragment guide = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("TAG_RECEIPT_PERMISSION_SETTING_GUIDE_DIALOG");
        assertNotNull(guide);
        ((AlertDialog) guide.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent settings = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReceiptSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missionMissingFromTheStatusClosesWithoutOpeningAnything() throws Exception {
        ShoppingStampDetailTaskActivity activity = startWithReceiptPermission("M9", 1);
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(activity.isFinishing());
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
