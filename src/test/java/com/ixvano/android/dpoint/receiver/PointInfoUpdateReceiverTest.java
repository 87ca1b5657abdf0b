package com.ixvano.android.dpoint.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.testing.WorkManagerTestInitHelper;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.manager.PointInfoManager;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cloudbackup.BackupPolicy;
import constant.PointUpdateReason;

/**
 * The SDK's club info update broadcast, sent as its ActionBroadcaster sends it, reaches the
 * manifest's PointInfoUpdateReceiver: a final auth server error ends the club info update,
 * schedules a backup of the card state and tells the user.
 */
@RunWith(RobolectricTestRunner.class)
public class PointInfoUpdateReceiverTest {

    private Application app;

    @Before
    public void setUp() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        // The store is one per process and keeps the Application it first saw; each test has a new one.
        final java.lang.reflect.Field instance = PointInfoManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The first event checks the JSON data for updates through WorkManager.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
    }

    @Test
    public void finalAuthServerErrorEndsUpdateSchedulesBackupAndShowsError() {
        PointInfoManager.getInstance(app).setClubInfoUpdating(true);

        app.sendBroadcast(new Intent(DpointSdkContextInterface.ACTION_DPOINT_CLUB_INFO_UPDATE)
                .setPackage(app.getPackageName())
                .putExtra(DpointSdkContextInterface.EXTRA_DPOINT_CLUB_INFO_UPDATE_STATE,
                        PointUpdateReason.FAILED_AT_AUTH_SERVER_ERROR.getCode())
                .putExtra(DpointSdkContextInterface.EXTRA_NO_NEXT_ASYNC_TASK, true));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(app.getSharedPreferences(PointInfoManager.PREFS, Context.MODE_PRIVATE)
                .getBoolean(PointInfoManager.KEY_CLUB_INFO_UPDATING, true));
        assertTrue(app.getSharedPreferences(BackupPolicy.PREFS, Context.MODE_PRIVATE)
                .getBoolean(BackupPolicy.KEY_BACKUP_SCHEDULED, false));
        // (the JSON download the event starts reaches no server here and shows its own toast)
        assertTrue(ShadowToast.showedToast(app.getString(R.string.error_toast_message_club_point_info_api)));
    }
}
