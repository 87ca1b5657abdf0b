/*
 * Downloads the campaign list for three frame IDs in a single connector request, saves the
 * returned items to the database, refreshes the campaign displays, and may show an error toast.
 * onHandleCommand clears the item list, creates a one-count latch, and starts
 * TargetRecommendDownloadTask2 with JSON built by createRequestParams. It then blocks until the
 * listener counts the latch down. That happens directly when no toast is needed, or through
 * mUiHandler after the toast. The command then broadcasts RESULT_INTENT_ACTION.
 * mTargetRecommendItems and mLatch are shared between the worker thread, the listener and the
 * main-thread handler.
 */
package com.ixvano.android.dpoint.service;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.json.model.TargetRecommendItem;
import com.ixvano.android.dpoint.json.model.TargetRecommendJsonModel;
import com.ixvano.android.dpoint.tasks.TargetRecommendDownloadTask2;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import com.ixvano.android.dpoint.preference.CampaignFlagRefresher;
import com.ixvano.android.dpoint.preference.CampaignListRefresher;
import com.ixvano.android.dpoint.preference.CampaignTabRefresher;

import model.CampaignListImpressionSource;

import com.ixvano.android.dpoint.database.DatabaseExecutor;

import app.util.AppLogger;

import com.ixvano.android.dpoint.database.dao.CampaignItemDao;

import com.google.gson.Gson;

/**
 * キャンペーン一覧ダウンロード処理を行う。
 *
 */
public class TargetRecommendCampaignDownloadService extends AdvancedIntentService {

    /**
     * The literal has a space before ".result", so receivers must use this constant as it is.
     */
    public static final String RESULT_INTENT_ACTION = TargetRecommendCampaignDownloadService.class.getName() + " .result";
    private static final String TAG = "dpoint " + TargetRecommendCampaignDownloadService.class.getSimpleName();
    /**
     * フレームID
     */
    private static final String FRAME_ID_B58 = "b58";
    private static final String FRAME_ID_B93 = "b93";
    private static final String FRAME_ID_B94 = "b94";

    /**
     * How many items to request per frame: 10 for b58 and 300 each for b93 and b94.
     * createRequestParams sends this value as "number".
     */
    private static final HashMap<String, Integer> REQUEST_NUMBER_MAP = new HashMap<String, Integer>() {
        {
            put(FRAME_ID_B58, 10);
            put(FRAME_ID_B93, 300);
            put(FRAME_ID_B94, 300);
        }
    };
    /**
     * The frame IDs sent in one request, in this order.
     */
    private static final String[] REQUEST_FRAME_IDS = new String[]{
            FRAME_ID_B58,
            FRAME_ID_B93,
            FRAME_ID_B94
    };
    /**
     * キャンペーンリクエストカラム
     */
    private static final String REQUEST_GET_COLUMN_COMMON
            = "measureId,"
            + "cid,"
            + "title,"
            + "subTitle,"
            + "genre1,"
            + "genre2,"
            + "genre3,"
            + "genre4,"
            + "genre5,"
            + "introduction,"
            + "price,"
            + "picURL1,"
            + "picURL2,"
            + "pageURL1,"
            + "pageURL2,"
            + "startDate,"
            + "endDate,"
            + "reserveFlg1,"
            + "reserveFlg2,"
            + "reserveFlg3,"
            + "reserveFlg4,"
            + "reserveFlg5,"
            + "reserveFlg6,"
            + "reserveFlg7,"
            + "entryFlg,"
            + "reserved1,"
            + "reserved2,"
            + "reserved3,"
            + "reserved4,"
            + "reserved6,"
            + "reserved7";
    /**
     * Count for mLatch: one download task, so one countdown releases the worker.
     */
    private static final int DOWNLOAD_TASKS = 1;
    /**
     * Bound to the main looper so the toast is shown on the UI thread. Each message shows the
     * toast and then counts down the latch, so the worker resumes only after the toast call.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            showTargetRecommendCampaignToast();

            if (mLatch != null) {
                mLatch.countDown();
            }
        }
    };
    /**
     * Non-null while onHandleCommand waits. Both the listener and mUiHandler count it down.
     */
    private CountDownLatch mLatch;
    private final List<TargetRecommendItem> mTargetRecommendItems = new ArrayList<>();
    private final TargetRecommendDownloadTask2.DownloadEventListener mTargetRecommendDownloadEventListener = new TargetRecommendDownloadTask2.DownloadEventListener() {
        /**
         * コネクタのレスポンスを受信時の処理
         * {@inheritDoc}
         */
        @Override
        public void onDownloadFinished(TargetRecommendJsonModel targetRecommend, int pattern) {
            boolean isToastNeedShow = false;
            Message message = new Message();

            // A null response, null items or an empty list all show the toast and refresh the
            // displays without saving anything.
            if (targetRecommend == null) {

                mUiHandler.sendMessage(message);

                refreshCampaignListDisplay();

                return;
            }

            if (targetRecommend.getTargetRecommendItems() == null) {

                mUiHandler.sendMessage(message);

                refreshCampaignListDisplay();

                return;
            }

            // The new items are added before the emptiness check. onHandleCommand clears the list
            // first, so it holds only this response.
            mTargetRecommendItems.addAll(targetRecommend.getTargetRecommendItems());

            if (mTargetRecommendItems.isEmpty()) {

                mUiHandler.sendMessage(message);

                refreshCampaignListDisplay();

                return;
            }

            // Evaluated before the save below, so the b94 database lookup in isShowToast sees the
            // rows stored before this download.
            isToastNeedShow = isShowToast();

            if (!mTargetRecommendItems.isEmpty()) {
                DatabaseExecutor.execute(TargetRecommendCampaignDownloadService.this, new DatabaseExecutor.DatabaseCallback<Boolean>() {
                    @Override
                    public Boolean process(SQLiteDatabase database) {
                        return (new CampaignItemDao()).saveAll(database, mTargetRecommendItems);
                    }
                });

                refreshCampaignListDisplay();
            }

            // No toast needed, so the latch is counted down here instead of by mUiHandler.
            if (!isToastNeedShow) {

                if (mLatch != null) {
                    mLatch.countDown();
                }

            } else {

                mUiHandler.sendMessage(message);

            }
        }
    };

    public TargetRecommendCampaignDownloadService() {
        super(TAG);
    }

    /**
     * コネクタAPIに渡すパラメータを作成する。
     *
     * @param frameIds Frame IDs
     * @return JSONデータ文字列
     */
    private String createRequestParams(String... frameIds) {

        // For b58, the result looks like
        // {"requestKind":1,"inputData":{"param":[{"start":1,"number":10,"frameId":"b58","getColumn":"measureId,...","filter":"reserveFlg10
        // = "+filter value}, ...]}}. The param list follows the order of frameIds.
        Map<String, Object> inputData = new HashMap<>();
        Map<String, Object> map = new HashMap<>();
        List<Map<String, Object>> param = new ArrayList<>();

        for (String frameId : frameIds) {
            Map<String, Object> inputMap = new HashMap<>();

            inputMap.put("start", 1);
            inputMap.put("number", REQUEST_NUMBER_MAP.get(frameId));
            inputMap.put("frameId", frameId);
            inputMap.put("getColumn", REQUEST_GET_COLUMN_COMMON);
            inputMap.put("filter", "reserveFlg10 = " + TargetRecommendDownloadTask2.getFilterValue());

            param.add(inputMap);
        }

        map.put("param", param);

        inputData.put("requestKind", 1);
        inputData.put("inputData", map);

        return new Gson().toJson(inputData);
    }

    /**
     * トースト表示有無のフラグを返す。
     *
     * @return boolean
     */
    private boolean isShowToast() {
        // Returns true when a b58 or b93 item has an empty validated content list. It also returns
        // true when a b94 item's list is empty while the database already holds b94 rows; for
        // example, an empty b94 list with 2 stored rows gives true. Otherwise, including when no
        // item has these frame IDs, it returns false.
        for (TargetRecommendItem targetRecommendItem : mTargetRecommendItems) {
            if (TextUtils.equals(targetRecommendItem.getFrameId(), FRAME_ID_B58)) {
                if (targetRecommendItem.getValidatedTargetRecommendContentList().isEmpty()) {
                    return true;
                }
            }
            if (TextUtils.equals(targetRecommendItem.getFrameId(), FRAME_ID_B93)) {
                if (targetRecommendItem.getValidatedTargetRecommendContentList().isEmpty()) {
                    return true;
                }
            }
            if (TextUtils.equals(targetRecommendItem.getFrameId(), FRAME_ID_B94)) {
                if (targetRecommendItem.getValidatedTargetRecommendContentList().isEmpty()) {
                    List<CampaignListImpressionSource> impressionSourceList
                            = DatabaseExecutor.query(getApplicationContext(), new DatabaseExecutor.DatabaseCallback<List<CampaignListImpressionSource>>() {
                        @Override
                        public List<CampaignListImpressionSource> process(SQLiteDatabase database) {
                            // Queried synchronously on the calling thread.
                            return (new CampaignItemDao()).findByFrameId(database, FRAME_ID_B94);
                        }
                    });
                    if (!impressionSourceList.isEmpty()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * キャンペーン一覧の表示を更新する。
     */
    private void refreshCampaignListDisplay() {

        // Refreshes the campaign flag, list and tab in turn, passing true to each.
        CampaignFlagRefresher.refresh(this, true);

        CampaignListRefresher.refresh(this, true);

        CampaignTabRefresher.refresh(this, true);
    }

    /**
     * キャンペーン一覧ダウンロードでデータが取得できなかった時にトーストを表示する。
     */
    private void showTargetRecommendCampaignToast() {

        Context applicationContext = DocomoApplication.getInstance().getApplicationContext();

        // Without an application context, neither the toast nor the analytics event is sent.
        // mUiHandler still counts down the latch afterwards.
        if (applicationContext == null) {
            return;
        }

        Toast.makeText(applicationContext, applicationContext.getString(R.string.toast_54001_message_get_campaign_data_err),
                Toast.LENGTH_SHORT).show();

        // アナリティクス送信
        AnalyticsInfo analyticsInfo = new AnalyticsInfo(
                AnalyticsCategory.NOTIFICATION.getValue(),
                AnalyticsAction.VIEW.getValue(),
                getString(R.string.toast_54001_id_get_campaign_data_err));
        // Reports the toast view to analytics using the toast's ID string.
        DocomoApplication.getInstance().sendAnalytics(analyticsInfo);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Bundle parseIntentToBundle(Intent intent) {
        // No extras are used, so the command always gets a null bundle.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onHandleCommand(Bundle extras) {
        // Clearing first keeps items from an earlier command out of this save.
        mTargetRecommendItems.clear();
        mLatch = new CountDownLatch(DOWNLOAD_TASKS);
        TargetRecommendDownloadTask2 mTask = new TargetRecommendDownloadTask2(this, this.mTargetRecommendDownloadEventListener, createRequestParams(REQUEST_FRAME_IDS));
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        try {
            // Waits with no timeout until the listener or mUiHandler counts down once.
            mLatch.await();
            AppLogger.d(TAG, "result is: TargetRecommendItem : " + mTargetRecommendItems.size());
            // Broadcast only after the items have been handled and any toast has been shown.
            DocomoApplication.getInstance().sendLocalBroadcast(new Intent(RESULT_INTENT_ACTION));
            // Set back to null only after a normal wait. After an interrupt the latch stays set,
            // so isProcessableNextIntent returns false.
            mLatch = null;
        } catch (InterruptedException e) {
            //処理結果を待たず処理をすすめる。
            AppLogger.e(TAG, "failed to await user recommend download");
        }
    }

    /**
     * 完了待ちの場合はfalse
     */
    @Override
    boolean isProcessableNextIntent() {
        return mLatch == null;
    }

}
