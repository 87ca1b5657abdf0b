/*
 * Downloads recommend items for frame b102 and stores them in the database through
 * AccumulateItemDao. onHandleCommand runs on the base class's worker thread and starts one
 * download task. It then blocks on a latch that the task's listener releases. After that it
 * inserts the collected items, signals AccumulateNotifier and sends local broadcasts. mLatch also
 * works as a busy flag, so starts that arrive during a download become stop messages in the base
 * class.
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

import com.ixvano.android.dpoint.preference.AccumulateNotifier;

import com.ixvano.android.dpoint.database.DatabaseExecutor;

import app.util.AppLogger;

import com.ixvano.android.dpoint.database.dao.AccumulateItemDao;

import com.google.gson.Gson;

/**
 * ベストディールのためるサービス向けレコメンドデータをダウンロードする
 */
public class BestDealAccumulateServiceDownloadService extends AdvancedIntentService {
    private static final String TAG = "dpoint " + BestDealAccumulateServiceDownloadService.class.getSimpleName();
    /**
     * Broadcast at the end of each handled command, whether or not the download produced items.
     */
    public static final String INTENT_ACTION_ACC_SERVICE_REQUEST_FINISH = BestDealAccumulateServiceDownloadService.class.getName() + " .download.finish";

    /**
     * The latch waits for this many tasks; every frame ID goes into one request, so the count is
     * one.
     */
    private static final int DOWNLOAD_TASKS = 1;
    private static final String REQUEST_GET_COLUMN_COMMON = "measureId,cid,title,subTitle,genre1,genre2,genre3,genre4,genre5,introduction,price,picURL1,picURL2,pageURL1,pageURL2,startDate,endDate,reserveFlg1,reserveFlg2,reserved1,reserved2,reserved3,reserved4,reserved6,reserved7";

    /**
     * フレームIDごとの取得件数
     * key:フレームID
     * value:取得件数
     */
    private static final HashMap<String, Integer> REQUEST_NUMBER_MAP = new HashMap<String, Integer>(){
        {
            put("b102", 100);
        }
    };

    /**
     * リクエスト対象のフレームID
     */
    private static final String[] REQUEST_FRAME_IDS = new String[] {
            "b102"
    };

    /**
     * Set when a command starts and cleared after its results are handled. While it is non-null,
     * isProcessableNextIntent reports the service as busy.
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
            // Frame IDs missing from REQUEST_NUMBER_MAP get a null count. Every frame uses the
            // common column list, with no per-frame lookup.
            paramWork.put("number", REQUEST_NUMBER_MAP.get(frameId));
            paramWork.put("frameId", frameId);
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
            // Counts down whether or not the model held items, so a null or empty result still
            // releases the waiting command.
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
    public BestDealAccumulateServiceDownloadService() {
        super(TAG);
    }


    /**
     * While a download waits on the latch, new starts are turned into stop messages and dropped,
     * not queued behind it.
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

        // Only the completion-notice flag is carried over; it defaults to false when the extra is
        // absent.
        Bundle data = new Bundle();
        data.putBoolean("EXTRA_KEY_NEED_NOTICE_DOWNLOAD_COMPLETE",
                intent.getBooleanExtra("EXTRA_KEY_NEED_NOTICE_DOWNLOAD_COMPLETE", false));
        return data;
    }

    @Override
    protected void onHandleCommand(Bundle data) {
        AppLogger.d(TAG, "start service.");
        boolean needNotice = data != null && data.getBoolean("EXTRA_KEY_NEED_NOTICE_DOWNLOAD_COMPLETE");
        AppLogger.d(TAG, "needNotice : " + needNotice);

        mTargetRecommendItems.clear();
        TargetRecommendDownloadTask2 task = new TargetRecommendDownloadTask2(
                this, mTargetRecommendDownloadEventListener, createRequestParams(REQUEST_FRAME_IDS));
        // Created before execute, so the listener's countDown always finds a latch. If a fast task
        // finished while mLatch was still null, await would never return.
        mLatch = new CountDownLatch(DOWNLOAD_TASKS);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        try {
            // Blocks the worker thread, not the main thread, until the listener counts down.
            mLatch.await();
            AppLogger.d(TAG, "result is: TargetRecommendItem : " + mTargetRecommendItems.size());

            // With no items, the database and the notifier are left untouched.
            if (!mTargetRecommendItems.isEmpty()) {
                DatabaseExecutor.executeWithDatabase(this, new DatabaseExecutor.DatabaseCallback<Boolean>() {
                    @Override
                    public Boolean process(SQLiteDatabase db) {
                        AccumulateItemDao dao = new AccumulateItemDao();
                        return dao.insertItems(db, mTargetRecommendItems);
                    }
                });

                //DBの挿入が完了後に変更通知を行う
                AccumulateNotifier.notifyUpdate(this, true);
            }

            // Cleared before the broadcasts, so the service accepts new starts again.
            mLatch = null;

            // Carries TAG as the service name, so a receiver of the shared completion action can
            // tell which download finished.
            if (needNotice) {
                DocomoApplication.getInstance().sendLocalBroadcast(
                        new Intent("com.ixvano.android.dpoint.action.actionAllTargetRecommendDownloadComplete")
                                .putExtra("EXTRA_KEY_DOWNLOAD_SERVICE_NAME", TAG));
            }
        } catch(InterruptedException e) {
            // When interrupted, the database step and the completion notice are skipped, but the
            // finish broadcast below is still sent.
            AppLogger.i(TAG, "failed to await user recommend download");
        }

        //処理の成否にかかわらず、終了を通知する
        DocomoApplication.getInstance().sendLocalBroadcast(new Intent(INTENT_ACTION_ACC_SERVICE_REQUEST_FINISH));
    }
}
