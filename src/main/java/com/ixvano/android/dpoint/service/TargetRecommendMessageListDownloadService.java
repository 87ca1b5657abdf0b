/*
 * Downloads message-list items for frame ID b82 and stores them. onHandleCommand sets a one-count
 * latch, starts one download task with JSON from createRequestParams, and waits. The listener
 * appends the returned items to mTargetRecommendItems and counts down. After the wait, non-empty
 * results are saved through AccumulateItemDao and the message-list updated flag is raised. The
 * finish broadcast is sent whether or not anything was saved.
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

import util.MessageListPreference;

import com.ixvano.android.dpoint.database.DatabaseExecutor;

import app.util.AppLogger;

import com.ixvano.android.dpoint.database.dao.AccumulateItemDao;

import com.google.gson.Gson;

/**
 * メッセージ一覧情報をダウンロードするサービスです。
 */
public class TargetRecommendMessageListDownloadService extends AdvancedIntentService {

    /**
     * 並列処理で実行するタスク数です。
     */
    private static final int DOWNLOAD_TASKS = 1;

    /**
     * ログタグです。
     */
    private static final String TAG = TargetRecommendMessageListDownloadService.class.getSimpleName();

    /**
     * 呼び出し元に通知するブロードキャストインテントアクションです。
     */
    public static final String BROADCAST_INTENT_ACTION_MES_SERVICE_REQUEST_FINISH = TargetRecommendMessageListDownloadService.class.getName() + " .result";

    /**
     * リクエストパラメーターgetColumn b82用
     */
    private static final String REQUEST_GET_COLUMN
            = "picURL1"
            + ",pageURL1"
            + ",reserved1"
            + ",reserved2"
            + ",reserved3"
            + ",reserved4";
    /**
     * フレームID毎のリクエストパラメーターnumber
     */
    private static final HashMap<String,Integer> REQUEST_NUMBER_MAP = new HashMap<String, Integer>(){{
        // FRAME_ID_B82 is a compile-time constant, so it can be used in this initializer even
        // though it is declared below.
        put(FRAME_ID_B82, 20);
    }};

    private static final String FRAME_ID_B82 = "b82";

    /**
     * サービスでのリクエスト対象にするフレームID
     */
    public static final String[] FRAME_IDS_MESSAGE_LIST
            = {FRAME_ID_B82};

    /**
     * 待受処理です。
     */
    private CountDownLatch mLatch;

    /**
     * 取得されたデータを一時的に格納します。
     */
    private final List<TargetRecommendItem> mTargetRecommendItems
            = new ArrayList<>();


    /**
     * おすすめ情報取得処理のリスナーです。
     */
    private final TargetRecommendDownloadTask2.DownloadEventListener mTargetRecommendDownloadEventListener
            = new TargetRecommendDownloadTask2.DownloadEventListener() {

        @Override
        public void onDownloadFinished(TargetRecommendJsonModel jsonModel, final int httpStatus) {
            // A null model or a null item list adds nothing, but the latch is still counted down.
            if (jsonModel != null && jsonModel.getTargetRecommendItems() != null) {
                mTargetRecommendItems.addAll(jsonModel.getTargetRecommendItems());
            }
            if (mLatch != null) {
                mLatch.countDown();
            }
        }
    };

    /**
     * コンストラクタです。
     */
    public TargetRecommendMessageListDownloadService() {
        super(TAG);
    }

    /**
     * Builds the same JSON shape as the other download services, but with one fixed column list.
     * For "b82" the single param entry holds start 1, number 20, frameId "b82", REQUEST_GET_COLUMN
     * and the reserveFlg10 filter, wrapped under inputData next to requestKind 1.
     */
    private String createRequestParams(final String... targetRecommendFrameIds) {
        final Map<String,Object> paramsMap = new HashMap<>();

        final Map<String, Object> paramRequestsMap = new HashMap<>();

        final List<Map<String,Object>>  requestParamList = new ArrayList<>();

        for(final String targetRecommendFrameId : targetRecommendFrameIds) {

            final Map<String, Object> parameterMap = new HashMap<>();
            parameterMap.put("start", 1);
            // A frame ID missing from REQUEST_NUMBER_MAP gets a null number.
            // FRAME_IDS_MESSAGE_LIST contains only b82, which has an entry.
            parameterMap.put("number" ,REQUEST_NUMBER_MAP.get(targetRecommendFrameId));
            parameterMap.put("frameId", targetRecommendFrameId);
            parameterMap.put("getColumn", REQUEST_GET_COLUMN);
            // 取得してきた情報に対してさらにfilterで絞る処理は共通。
            parameterMap.put("filter", "reserveFlg10 = " + TargetRecommendDownloadTask2.getFilterValue());

            requestParamList.add(parameterMap);
        }

        paramsMap.put("param", requestParamList);

        paramRequestsMap.put("requestKind", 1);

        /**
         * inputDataにリクエストするJSONをいれ、JSONのrootにする。
         */
        paramRequestsMap.put("inputData", paramsMap);

        final Gson jsonSerializer = new Gson();
        return jsonSerializer.toJson(paramRequestsMap);
    }

    @Override
    protected void onHandleCommand(final Bundle bundle) {
        AppLogger.debug(TAG, "start service.");

        // One count matches the single task started below.
        mLatch = new CountDownLatch(DOWNLOAD_TASKS);
        final TargetRecommendDownloadTask2 downloadTask = new TargetRecommendDownloadTask2(
                this,
                mTargetRecommendDownloadEventListener,
                createRequestParams(FRAME_IDS_MESSAGE_LIST));
        // The task runs on the shared thread pool because this thread blocks on the latch right
        // after.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        try {
            // The latch's countDown and await order the listener's additions before this thread
            // reads the list.
            mLatch.await();
            AppLogger.debug(TAG, "result is: TargetRecommendItem : " + mTargetRecommendItems.size());
            // The save and the updated flag happen only when items arrived, so an empty or failed
            // response leaves the stored messages and the flag untouched.
            if (!mTargetRecommendItems.isEmpty()) {
                DatabaseExecutor.execute(
                        TargetRecommendMessageListDownloadService.this,
                        new DatabaseExecutor.DatabaseCallback<Boolean>() {

                            @Override
                            public Boolean process(SQLiteDatabase db) {
                                final AccumulateItemDao dao = new AccumulateItemDao();
                                return dao.saveMessageListItems(db, mTargetRecommendItems);
                            }
                        });
                MessageListPreference.setUpdated(this, true);
            }
            // Sent after every completed wait, including empty results, so listeners can stop
            // waiting either way.
            DocomoApplication.getInstance().sendLocalBroadcast(new Intent(BROADCAST_INTENT_ACTION_MES_SERVICE_REQUEST_FINISH));
        } catch (InterruptedException e) {
            // Interruption only logs; no finish broadcast is sent.
            AppLogger.warn(TAG, "failed to await user recommend download");
        }
    }

    /**
     * onHandleCommand does not read its bundle, so no intent data is converted.
     */
    @Override
    protected Bundle parseIntentToBundle(final Intent intent) {
        // Intentから受け取るデータは何もないので変換なし
        return null ;
    }

    @Override
    boolean isProcessableNextIntent() {
        // Returns false while mLatch is set, so no new command starts while a wait is in progress.
        return mLatch == null;
    }
}
