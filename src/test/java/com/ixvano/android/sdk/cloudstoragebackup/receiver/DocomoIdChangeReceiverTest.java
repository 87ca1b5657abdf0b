package com.ixvano.android.sdk.cloudstoragebackup.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The ID manager's broadcast that the default docomo ID changed, as the app receives it.
 */
@RunWith(RobolectricTestRunner.class)
public class DocomoIdChangeReceiverTest {

    @Test
    public void idChangeQueuesAFullCloudBackup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's startup provider initializes WorkManager in the app; Robolectric runs no provider.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);

        app.sendBroadcast(new Intent("com.ixvano.android.idmanager.action.DOCOMOID_SET_DEFAULT"));
        shadowOf(Looper.getMainLooper()).idle();

        List<WorkInfo> work = WorkManager.getInstance(app)
                .getWorkInfosByTag("com.ixvano.dpoint_cloud_storage_backup.FullCloudBackupWorker").get();
        assertEquals(1, work.size());
    }
}
