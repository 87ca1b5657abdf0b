/*
 * Static helpers that turn a user action into a one-time WorkManager job run by
 * TargetUserControlHistoryWorker. Each public method builds a UserControlHistoryData from its
 * arguments, and enqueueWork copies the five fields of that object into the job's input Data under
 * KEY_ARG1 to KEY_ARG5. No sending happens here; the request is only queued.
 */
package com.ixvano.android.dpoint.service;

import android.content.Context;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.ixvano.android.dpoint.json.model.sub.TargetRecommendCampaignData;
import com.ixvano.android.dpoint.service.task.TargetUserControlHistoryWorker;

import com.ixvano.android.dpoint.data.UserControlHistoryData;

import app.util.AppLogger;

import com.ixvano.android.dpoint.database.dao.AccumulateItemDao;

public class TargetUserControlHistoryService {
    private static final String TAG = TargetUserControlHistoryService.class.getSimpleName();

    /**
     * ユーザ操作履歴の送信をバックグラウンド処理として登録します。
     */
    public static void sendUserControlHistory(Context context, String userAction, String userActionContent, String trendDataMode) {
        enqueueWork(context, new UserControlHistoryData(userAction, userActionContent, trendDataMode));
    }

    private static void enqueueWork(Context context, UserControlHistoryData userControlHistoryData) {
        Data inputData = new Data.Builder()
                .putString(UserControlHistoryData.KEY_ARG1, userControlHistoryData.getFirst())
                .putString(UserControlHistoryData.KEY_ARG2, userControlHistoryData.getSecond())
                .putString(UserControlHistoryData.KEY_ARG3, userControlHistoryData.getThird())
                .putString(UserControlHistoryData.KEY_ARG4, userControlHistoryData.getFourth())
                .putString(UserControlHistoryData.KEY_ARG5, userControlHistoryData.getFifth()).build();

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(TargetUserControlHistoryWorker.class)
                .setInputData(inputData).build();
        // Each call enqueues its own request with no uniqueness or constraints, so repeated calls
        // queue separate jobs.
        WorkManager.getInstance(context).enqueue(workRequest);
    }

    public static void sendUserControlHistory(Context context, String userAction, String userActionContent) {
        enqueueWork(context, new UserControlHistoryData(userAction, userActionContent));
    }

    public static void sendUserControlHistoryB87(Context context, String userAction, String userActionContent,
            TargetRecommendCampaignData targetRecommendCampaignData) {
        // The response parameter is built from the action, the content and the campaign data;
        // targetRecommendCampaignData is dereferenced without a check, so a null argument throws
        // NullPointerException.
        String five = (new AccumulateItemDao())
                .buildResponseParam(userAction, userActionContent, targetRecommendCampaignData);
        String trendDataMode = targetRecommendCampaignData.getRecommendResponseId();
        // If either derived value is null, the action is only logged and no job is queued.
        if (five == null || trendDataMode == null) {
            AppLogger.debug(TAG, "sendUserControlHistoryB87 stop sending because param is null");
            return;
        }

        enqueueWork(context, new UserControlHistoryData(userAction, userActionContent, five, trendDataMode));
    }
}
