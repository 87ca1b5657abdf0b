/*
 * Downloads recommend items for the campaign frames b58, b93 and b94 in one request and stores
 * them through CampaignItemDao. It then refreshes the campaign flag, list and tab state.
 * onHandleCommand runs on the base class's worker thread. It starts one task, waits on a latch
 * released by the task's listener, and inserts any items. It may then broadcast the shared
 * completion action, and it always broadcasts its own finish action. mLatch also works as a busy
 * flag, which makes the base class drop starts that arrive during a download.
 */
package com.ixvano.android.dpoint.service;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.json.model.TargetRecommendItem;
import com.ixvano.android.dpoint.json.model.TargetRecommendJsonModel;
import com.ixvano.android.dpoint.tasks.TargetRecommendDownloadTask2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import com.ixvano.android.dpoint.preference.CampaignFlagRefresher;
import com.ixvano.android.dpoint.preference.CampaignListRefresher;
import com.ixvano.android.dpoint.preference.CampaignTabRefresher;

import com.ixvano.android.dpoint.database.DatabaseExecutor;

import app.util.AppLogger;

import com.ixvano.android.dpoint.database.dao.CampaignItemDao;

import com.google.gson.Gson;

/**
 * ベストディールのキャンペーンのレコメンドデータをダウンロードする
 */
public class BestDealCampaignDownloadService extends AdvancedIntentService {
    private static final String TAG = "dpoint " + BestDealCampaignDownloadService.class.getSimpleName();
    /**
     * Sent at the end of each handled command, including when the download yields nothing or the
     * wait is interrupted.
     */
    public static final String INTENT_ACTION_CAMPAIGN_REQUEST_FINISH = BestDealCampaignDownloadService.class.getName() + " .download.finish";

    /**
     * One latch count, because the three frame IDs share one request and one task.
     */
    private static final int DOWNLOAD_TASKS = 1;
    private static final String REQUEST_GET_COLUMN_COMMON = "measureId,cid,title,subTitle,genre1,genre2,genre3,genre4,genre5,introduction,price,picURL1,picURL2,pageURL1,pageURL2,startDate,endDate,reserveFlg1,reserveFlg2,reserveFlg3,reserveFlg4,reserveFlg5,reserveFlg6,reserveFlg7,entryFlg,reserved1,reserved2,reserved3,reserved4,reserved6,reserved7";

    /**
     * フレームIDごとの取得件数
     * key:フレームID
     * value:取得件数
     */
    private static final HashMap<String, Integer> REQUEST_NUMBER_MAP = new HashMap<String, Integer>(){
        {
            // Together the three frames ask for up to 610 items (10 + 300 + 300).
            put("b58", 10);
            put("b93", 300);
            put("b94", 300);
        }
    };

    /**
     * リクエスト対象のフレームID
     */
    private static final String[] REQUEST_FRAME_IDS = new String[] {
            "b58",
            "b93",
            "b94"
    };

    /**
     * Non-null from the start of a command until its results are handled; isProcessableNextIntent
     * reads it as the busy flag.
     */
    private CountDownLatch mLatch;

    /**
     * ダウンロードしたレコメンドアイテムのリスト
     */
    private final List<TargetRecommendItem> mTargetRecommendItems  = new ArrayList<>();

    /**
     * リクエストパラメータを作成する
     * @param frameIds 取得対象のフレームID
     * @return リクエストパラメータ
     */
    private String createRequestParams(String... frameIds) {
        final Map<String, Object> inputData = new HashMap<>();
        final Map<String, Object> params = new HashMap<>();
        final List<Map<String, Object>> paramList = new ArrayList<>();

        /* リクエストパラメータを作成 */
        for (String frameId : frameIds) {
            final Map<String, Object> paramWork = new HashMap<>();
            paramWork.put("start", 1);
            paramWork.put("number", REQUEST_NUMBER_MAP.get(frameId));
            paramWork.put("frameId", frameId);
            // All three frames get the same column list. Compared with the list used by the
            // accumulate service, it adds reserveFlg3 to reserveFlg7 and entryFlg.
            paramWork.put("getColumn", REQUEST_GET_COLUMN_COMMON);
            paramWork.put("filter", "reserveFlg10 = " + TargetRecommendDownloadTask2.getFilterValue());
            paramList.add(paramWork);
        }
        params.put("param", paramList);
        inputData.put("requestKind", 1);
        inputData.put("inputData", params);

        return new Gson().toJson(inputData);
    }

    private final TargetRecommendDownloadTask2.DownloadEventListener mTargetRecommendDownloadEventListener = new TargetRecommendDownloadTask2.DownloadEventListener() {
        @Override
        public void onDownloadFinished(TargetRecommendJsonModel model, final int requestKind) {
            // Counts down even for a null model or item list, so the waiting command is released
            // either way.
            if (model != null && model.getTargetRecommendItems() != null) {
                mTargetRecommendItems.addAll(model.getTargetRecommendItems());
            }
            if (mLatch != null) {
                mLatch.countDown();
            }
        }
    };


    /**
     * コンストラクタ
     */
    public BestDealCampaignDownloadService() {
        super(TAG);
    }

    /**
     * While mLatch is set, starts are turned into stop messages and dropped.
     */
    @Override
    boolean isProcessableNextIntent() {
        //ダウンロード処理中でなければ処理可能
        return mLatch == null;
    }

    @Override
    protected Bundle parseIntentToBundle(Intent intent) {
        if (intent == null) {
            return null;
        }

        // Only the completion-notice flag is kept; a missing extra reads as false.
        Bundle data = new Bundle();
        data.putBoolean("EXTRA_KEY_NEED_NOTICE_DOWNLOAD_COMPLETE",
                intent.getBooleanExtra("EXTRA_KEY_NEED_NOTICE_DOWNLOAD_COMPLETE", false));
        return data;
    }

    /**
     * Called only after a non-empty insert, so the three refreshers run once the new rows exist.
     */
    private void refreshCampaignListDisplay() {
        CampaignFlagRefresher.refresh(this, true);
        CampaignListRefresher.refresh(this, true);
        CampaignTabRefresher.refresh(this, true);
    }

    @Override
    protected void onHandleCommand(Bundle data) {
        AppLogger.d(TAG, "start service.");
        boolean needNotice = data != null && data.getBoolean("EXTRA_KEY_NEED_NOTICE_DOWNLOAD_COMPLETE");
        AppLogger.d(TAG, "needNotice : " + needNotice);

        mTargetRecommendItems.clear();
        // Here the latch is created before the task is built. Either way it exists before execute,
        // so the listener always finds it.
        mLatch = new CountDownLatch(DOWNLOAD_TASKS);
        TargetRecommendDownloadTask2 task = new TargetRecommendDownloadTask2(
                this, mTargetRecommendDownloadEventListener, createRequestParams(REQUEST_FRAME_IDS));
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        try {
            // Blocks the worker thread. Starts that arrive meanwhile see mLatch set and become
            // stop messages.
            mLatch.await();
            AppLogger.d(TAG, "result is: TargetRecommendItem : " + mTargetRecommendItems.size());

            // An empty result leaves the database and the campaign display state untouched.
            if (!mTargetRecommendItems.isEmpty()) {
                DatabaseExecutor.executeWithDatabase(this, new DatabaseExecutor.DatabaseCallback<Boolean>() {
                    @Override
                    public Boolean process(SQLiteDatabase db) {
                        CampaignItemDao dao = new CampaignItemDao();
                        return dao.insertItems(db, mTargetRecommendItems);
                    }
                });
                refreshCampaignListDisplay();
            }

            // Cleared before the broadcasts, so new starts are accepted again.
            mLatch = null;

            if (needNotice) {
                // TAG is attached so a receiver of the shared completion action can tell this
                // download apart from other services.
                DocomoApplication.getInstance().sendLocalBroadcast(
                        new Intent("com.ixvano.android.dpoint.action.actionAllTargetRecommendDownloadComplete")
                                .putExtra("EXTRA_KEY_DOWNLOAD_SERVICE_NAME", TAG));
            }
        } catch(InterruptedException e) {
            // On interruption the insert and the completion notice are skipped, but the finish
            // broadcast still goes out.
            AppLogger.i(TAG, "failed to await user recommend download");
        }

        //処理の成否にかかわらず、終了を通知する
        DocomoApplication.getInstance().sendLocalBroadcast(new Intent(INTENT_ACTION_CAMPAIGN_REQUEST_FINISH));
    }
}
