/*
 * An intent service that, unless BackupPolicy says to skip, starts a BackupTask on the shared
 * thread pool and then sends full status-update requests for favorite stores, favorite coupons and
 * coupon updates. The task is not awaited, so those requests run alongside the backup.
 */
package com.ixvano.android.dpoint.backup;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ixvano.android.dpoint.service.AdvancedIntentService;
import com.ixvano.android.dpoint.service.CouponUpdateResendRequestService;
import com.ixvano.android.dpoint.service.FavoriteCouponUpdateRequestService;
import com.ixvano.android.dpoint.service.FavoriteStoreUpdateRequestService;
import com.ixvano.android.dpoint.tasks.BackupTask;

import cloudbackup.BackupPolicy;
import app.util.AppLogger;

/**
 * クラウドバックアップを要求するサービス。<br>
 */
public class CloudBackupService  extends AdvancedIntentService {

    private static final String TAG = "dpoint " + CloudBackupService.class.getSimpleName();

    public CloudBackupService() {
        super(TAG);
    }

    @Override
    protected Bundle parseIntentToBundle(Intent intent) {
        // No extras are read from the intent, and onHandleCommand uses none of its data.
        return null;
    }

    /**
     * IntentServiceの処理。
     * @param data 発行されたIntentからの情報
     */
    @Override
    protected void onHandleCommand(Bundle data) {

        AppLogger.log(TAG, ".onHandleCommand");

        BackupPolicy policy = new BackupPolicy(this);
        // A skip also suppresses the three update requests below, not only the backup.
        if (policy.shouldSkipBackup()) {
            return;
        }

        BackupTask backupTask = new BackupTask(this);
        backupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        FavoriteStoreUpdateRequestService.sendAllStoreStatusUpdateRequest(this, null);
        FavoriteCouponUpdateRequestService.sendAllCouponStatusUpdateRequest(this, null);
        CouponUpdateResendRequestService.sendAllCouponUpdateRequest(this, null);
    }

}
