package com.ixvano.android.dpoint.scheduler;

import android.content.Context;

import cloudbackup.BackupPolicy;

/**
 * Marks that backed-up state (card status, limit release state, member) changed, so the next
 * cloud backup run (CloudBackupService) sends a backup instead of skipping it.
 */
public final class CloudBackupTrigger {

    private CloudBackupTrigger() {
    }

    /**
     * @param context any context; null does nothing
     */
    public static void scheduleBackup(final Context context) {
        if (context == null) {
            return;
        }
        new BackupPolicy(context).scheduleBackup();
    }
}
