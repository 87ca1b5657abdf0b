package com.ixvano.android.dpoint.service;

import android.content.Context;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.ixvano.android.dpoint.service.task.JsonDownloadWorker;

/**
 * JSONダウンロードサービス
 */
public class JsonDownloadService {
    /**
     * JSONダウンロードのWorkerを登録
     * @param context      コンテキスト
     * @param isHomeStart  HomeActivity起動時のダウンロードの場合true
     */
    public static void enqueueJsonDownloadWork(final Context context, final boolean isHomeStart) {
        // データの設定
        final Data data = new Data.Builder().putBoolean("JSON_DOWNLOAD_HOME_START_EVENT", isHomeStart).build();

        // Workerの設定
        final OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(JsonDownloadWorker.class).setInputData(data).build();
        // Workerの登録
        WorkManager.getInstance(context).enqueue(request);
    }
}
