/*
 * Queues a one-time background job that runs ManualJsonDownloadWorker through WorkManager. The
 * constraints set no conditions, so the job may run as soon as WorkManager schedules it. Each call
 * of startJsonDownload enqueues a new, separate request rather than unique work, so repeated calls
 * can run the download more than once.
 */
package com.ixvano.android.dpoint.service;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.ixvano.android.dpoint.service.task.ManualJsonDownloadWorker;

public class ManualJsonDownloadService {
    /**
     * The context is held only to obtain the WorkManager instance when a download is started.
     */
    private final Context mContext;

    public ManualJsonDownloadService(Context context) {
        mContext = context;
    }

    /**
     * jsonダウンロードを開始する
     */
    public void startJsonDownload() {
        /*---------------------------------------------*
         * サービスの条件設定
         *---------------------------------------------*/
        Constraints constraints = new Constraints.Builder()
                .build();

        /*---------------------------------------------*
         * 非同期処理をキューに登録する
         *---------------------------------------------*/
        OneTimeWorkRequest jsonDownloadWorkRequest =
                new OneTimeWorkRequest.Builder(ManualJsonDownloadWorker.class)
                        .setConstraints(constraints)
                        .build();

        /*---------------------------------------------*
         * スケジューラに登録する
         *---------------------------------------------*/
        WorkManager.getInstance(mContext).enqueue(jsonDownloadWorkRequest);
    }
}
