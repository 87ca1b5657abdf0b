package com.ixvano.android.sdk.cloudstoragebackup.receiver;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

/**
 * Reacts to a change of the docomo ID for the cloud storage backup: the backup held in the cloud
 * belongs to the previous ID, so a full backup
 * ({@code com.ixvano.dpoint_cloud_storage_backup.FullCloudBackupWorker}) is queued for the new one.
 */
public final class IdChangeHandler {

    /** The backup worker of the cloud storage backup plugin. */
    static final String WORKER_CLASS = "com.ixvano.dpoint_cloud_storage_backup.FullCloudBackupWorker";

    private IdChangeHandler() {
    }

    /**
     * Queues a full cloud backup; nothing is queued when the app carries no backup worker.
     *
     * @param context any context
     * @return true when the backup was queued
     */
    public static boolean handle(Context context) {
        final Class<? extends ListenableWorker> worker;
        try {
            worker = Class.forName(WORKER_CLASS).asSubclass(ListenableWorker.class);
        } catch (ClassNotFoundException | ClassCastException e) {
            return false;
        }
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(worker).build();
        WorkManager.getInstance(context.getApplicationContext()).enqueue(request);
        return true;
    }
}
