/*
 * Downloads items for eight frame ids in two parallel requests, saves them through
 * AccumulateItemDao and announces completion with local broadcasts. Each command clears the shared
 * list and starts one TargetRecommendDownloadTask2 for each frame group. It then waits on a
 * two-count latch that the shared listener counts down once per finished task. When any items
 * arrived they are saved and two sync flags are set; the result broadcast is sent either way. The
 * service reports itself ready for the next command only while no latch is held.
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

import com.ixvano.android.dpoint.preference.RecommendSyncFlags;
import com.ixvano.android.dpoint.preference.StoreAppealSyncFlags;

import com.ixvano.android.dpoint.database.DatabaseExecutor;

import com.ixvano.android.dpoint.database.dao.AccumulateItemDao;

import com.google.gson.Gson;

import app.util.AppLogger;

/**
 * 紹介文の更新処理のためのサービスクラスです。
 */
public class TargetRecommendStoreAppealDownloadService extends AdvancedIntentService {

    /**
     * First request group; its requested counts add up to 100 (30+20+20+10+20).
     */
    public static final String[] FRAME_IDS_STORE_APPEAL1 =
            {"b103",
             "b104",
             "b105",
             "b107",
             "b109",
            };

    /**
     * Second request group; its requested counts add up to 60 (20+20+20).
     */
    public static final String[] FRAME_IDS_STORE_APPEAL2 =
            {"b61",
             "b106",
             "b123",
            };
    /**
     * Receivers must match this exact string, which is the full class name followed by its suffix.
     */
    public static final String RESULT_INTENT_ACTION = TargetRecommendStoreAppealDownloadService.class.getName() + " .result";
    /**
     * Holds the "number" value for each frame id, looked up by createRequestParams; every id in
     * both groups has an entry here.
     */
    private static final HashMap<String, Integer> REQUEST_NUMBER_MAP = new HashMap<String, Integer>() {
        {
            int numberB61   = 20;
            int numberB103  = 30;
            int numberB104  = 20;
            int numberB105  = 20;
            int numberB106  = 20;
            int numberB107  = 10;
            int numberB109  = 20;
            int numberB123  = 20;
            put("b61", numberB61);
            put("b103", numberB103);
            put("b104", numberB104);
            put("b105", numberB105);
            put("b106", numberB106);
            put("b107", numberB107);
            put("b109", numberB109);
            put("b123", numberB123);
        }
    };
    private static final int DOWNLOAD_TASKS = 2;
    private static final String REQUEST_GET_COLUMN =
            "measureId,cid,title,subTitle,genre1,genre2,genre3,genre4,genre5,genre6,genre7,genre8,introduction,picURL1,picURL2,pageURL1,startDate,endDate,reserveFlg1,reserveFlg2,reserveFlg10,reserved1,reserved2,reserved4";
    private static final String TAG = TargetRecommendStoreAppealDownloadService.class.getSimpleName();

    private CountDownLatch                mLatch;
    /**
     * ダウンロードした情報を一時的に格納する領域です
     */
    private final List<TargetRecommendItem> mTargetRecommendItems = new ArrayList<>();

    public TargetRecommendStoreAppealDownloadService() {
        super(TAG);
    }

    private String createRequestParams(String... frameIds) {
        Map<String, Object> requestBody    = new HashMap<>();
        Map<String, Object> params         = new HashMap<>();
        List<Map<String, Object>> paramList      = new ArrayList<>();

        // Adds one param entry per frame id, so FRAME_IDS_STORE_APPEAL1 yields five entries in a
        // single request body.
        for (String frameId : frameIds) {
            Map<String, Object> item           = new HashMap<>();
            item.put("start", 1);
            item.put("number", REQUEST_NUMBER_MAP.get(frameId));
            item.put("frameId", frameId);
            item.put("getColumn", REQUEST_GET_COLUMN);
            // Every frame except "b107" gets a filter made of "reserveFlg10 = " followed by the
            // task's filter value; "b107" is requested without a filter.
            if (!frameId.equals("b107")) {
                item.put("filter", "reserveFlg10" + " = " + TargetRecommendDownloadTask2.getFilterValue());
            }
            paramList.add(item);
        }

        params.put("param", paramList);

        requestBody.put("requestKind", 1);
        requestBody.put("inputData", params);

        Gson serializer = new Gson();
        String         jsonText   = serializer.toJson(requestBody);

        return jsonText;
    }

    @Override
    protected void onHandleCommand(Bundle arg) {
        AppLogger.debug(TAG, "start service.");

        boolean needNotice = false;

        if (arg != null) {
            needNotice = arg.getBoolean("EXTRA_KEY_NEED_NOTICE_DOWNLOAD_COMPLETE");
        }

        AppLogger.debug(TAG, "needNotice : " + needNotice);

        // Shared with the listener, which both tasks append to before counting down.
        mTargetRecommendItems.clear();

        // Two counts, one for each task started below.
        mLatch = new CountDownLatch(DOWNLOAD_TASKS);

        new TargetRecommendDownloadTask2(this, mTargetRecommendDownloadEventListener, createRequestParams
                (FRAME_IDS_STORE_APPEAL1)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new TargetRecommendDownloadTask2(this, mTargetRecommendDownloadEventListener, createRequestParams
                (FRAME_IDS_STORE_APPEAL2)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        try {
            mLatch.await();
            AppLogger.debug(TAG, "result is: TargetRecommendItem : " + mTargetRecommendItems.size());

            // With nothing downloaded the save and the flags are skipped; the boolean returned by
            // the save is not used.
            if (!mTargetRecommendItems.isEmpty()) {
                DatabaseExecutor.execute(this, new DatabaseExecutor.DatabaseCallback<Boolean>() {
                    @Override
                    public Boolean process(SQLiteDatabase db) {
                        AccumulateItemDao accumulateItemDao = new AccumulateItemDao();
                        return accumulateItemDao.saveStoreAppealItems(db, mTargetRecommendItems);
                    }
                });
                StoreAppealSyncFlags.setSynced(this, true);
                RecommendSyncFlags.setSynced(this, true);
            }
            // 取得処理の完了をブロードキャストで通知する
            DocomoApplication.getInstance().sendLocalBroadcast(new Intent(RESULT_INTENT_ACTION));
            // Cleared only after the result broadcast, so isProcessableNextIntent stays false
            // until that broadcast has been sent.
            mLatch = null;
            if (needNotice) {
                DocomoApplication.getInstance().sendLocalBroadcast(new Intent("com.ixvano.android.dpoint.action.actionAllTargetRecommendDownloadComplete").putExtra("EXTRA_KEY_DOWNLOAD_SERVICE_NAME",
                                                                                  TAG));
            }
        } catch (InterruptedException e) {
            AppLogger.error(TAG, "failed to await user recommend download");
        }
    }

    @Override
    protected Bundle parseIntentToBundle(Intent intent) {
        // Only the notice flag is copied; a missing extra becomes false.
        if (intent == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_KEY_NEED_NOTICE_DOWNLOAD_COMPLETE",
                          intent.getBooleanExtra("EXTRA_KEY_NEED_NOTICE_DOWNLOAD_COMPLETE", false));
        return bundle;
    }

    private final TargetRecommendDownloadTask2.DownloadEventListener mTargetRecommendDownloadEventListener =
            new TargetRecommendDownloadTask2.DownloadEventListener() {
                @Override
                public void onDownloadFinished(TargetRecommendJsonModel result, int type) {
                    // Each callback counts down whatever its result, so await returns once both
                    // tasks have reported, even if both failed.
                    if (result != null && result.getTargetRecommendItems() != null) {
                        mTargetRecommendItems.addAll(result.getTargetRecommendItems());
                    }

                    if (mLatch != null) {
                        mLatch.countDown();
                    }
                }
            };

    @Override
    boolean isProcessableNextIntent() {
        // True only when no command is waiting on its downloads.
        return mLatch == null;
    }
}
