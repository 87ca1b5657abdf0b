/*
 * Fetches up to five items for frame id "b112", stores them, and then decides whether the present
 * icon should show. Each command builds a JSON request and starts a TargetRecommendDownloadTask2
 * on the thread pool. It then blocks on a one-count latch until the shared listener has appended
 * the results and counted down. Non-empty results are saved through AccumulateItemDao, both sync
 * flags are set, and the first stored coupon row is checked for a title, an end time and a web
 * URL. The latch field also marks the service as busy: it is non-null from the start of a command
 * until its wait ends.
 */
package com.ixvano.android.dpoint.service;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.json.model.TargetRecommendItem;
import com.ixvano.android.dpoint.json.model.TargetRecommendJsonModel;
import com.ixvano.android.dpoint.tasks.TargetRecommendDownloadTask2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import com.ixvano.android.dpoint.preference.CouponSyncFlags;
import com.ixvano.android.dpoint.preference.NewStageSyncFlags;

import coupon.CouponTabData;
import geo.GeoInfoManager;

import com.ixvano.android.dpoint.database.DatabaseExecutor;

import com.ixvano.android.dpoint.database.dao.AccumulateItemDao;
import dao.CouponFavoriteQuery;

import com.google.gson.Gson;

import app.util.AppLogger;

/**
 * 店頭クーポン(B112)を取得し、「新しいクーポンが出ました」のステータスを判定するサービスクラスです。
 */
public class TargetRecommendNewStageCouponDownloadService extends AdvancedIntentService {
    /**
     * Sent as the "number" field of the request, so the server is asked for five items starting at
     * position 1.
     */
    public static final int NUM_OF_B112 = 5;
    private static final String HTTP_SCHEME = "http";
    private static final String HTTPS_SCHEME = "https";
    private static final String REQUEST_GET_COLUMN =
            "cid,startDate,endDate,reserveFlg1,reserveFlg2,reserveFlg3,reserved1,title,pageURL1,pageURL2";
    private static final String TAG = TargetRecommendNewStageCouponDownloadService.class.getSimpleName();

    /**
     * Created for each command and counted down by the listener; null means no download is being
     * awaited, which is what isProcessableNextIntent reports.
     */
    private CountDownLatch                mLatch;
    /**
     * ダウンロードした情報を一時的に格納する領域です
     */
    private final List<TargetRecommendItem> mTargetRecommendItems = new ArrayList<>();

    public TargetRecommendNewStageCouponDownloadService() {
        super(TAG);
    }

    @Override
    protected void onHandleCommand(Bundle arg) {
        AppLogger.debug(TAG, "start service.");

        // Defaults to false when no bundle arrives, so the completion broadcast is then skipped.
        boolean needNotice = false;

        if (arg != null) {
            needNotice = arg.getBoolean("EXTRA_KEY_NEED_NOTICE_DOWNLOAD_COMPLETE");
        }

        AppLogger.debug(TAG, "needNotice : " + needNotice);

        // Cleared before the download so that items from an earlier command are not saved again.
        mTargetRecommendItems.clear();

        mLatch = new CountDownLatch(1);

        // The task runs on the thread pool while this thread waits on the latch below, so the
        // listener must count down once for the wait to end.
        new TargetRecommendDownloadTask2(this, mTargetRecommendDownloadEventListener, createRequestParams()).executeOnExecutor
                (AsyncTask.THREAD_POOL_EXECUTOR);

        try {
            mLatch.await();
            AppLogger.debug(TAG, "result is: TargetRecommendItem : " + mTargetRecommendItems.size());

            // An empty result leaves the database and both sync flags untouched, but the
            // completion broadcast below is still sent when it was requested.
            if (!mTargetRecommendItems.isEmpty()) {
                boolean isRefreshed = DatabaseExecutor.execute(this, new DatabaseExecutor.DatabaseCallback<Boolean>() {
                    @Override
                    public Boolean process(SQLiteDatabase db) {
                        AccumulateItemDao accumulateItemDao = new AccumulateItemDao();
                        return accumulateItemDao.saveNewStageItems(db, mTargetRecommendItems);
                    }
                });
                // Both flags are set whether or not saveNewStageItems reported a change; only the
                // icon check depends on isRefreshed.
                NewStageSyncFlags.setSynced(this, true);
                CouponSyncFlags.setSynced(this, true);
                checkPresentIconDisplay(isRefreshed);
            }
            // Clearing the latch lets isProcessableNextIntent return true again.
            mLatch = null;
            if (needNotice) {
                DocomoApplication.getInstance().sendLocalBroadcast(new Intent("com.ixvano.android.dpoint.action.actionAllTargetRecommendDownloadComplete").putExtra("EXTRA_KEY_DOWNLOAD_SERVICE_NAME",
                                                                                  TAG));
            }
        } catch (InterruptedException e) {
            AppLogger.error(TAG, "failed to await user recommend download");
        }
    }

    /**
     * DBからクーポン情報を取得し、プレゼントアイコン表示設定のチェック処理を行います。
     *
     * @param isUpdate DBが更新されたかどうかです。
     */
    private void checkPresentIconDisplay(boolean isUpdate) {
        // When the save changed nothing, the coupon table is not re-read and the icon state stays
        // as it was.
        if (!isUpdate) {
            return;
        }

        List<CouponTabData> couponTabDataList = DatabaseExecutor.query(this, new DatabaseExecutor.DatabaseCallback<List<CouponTabData>>() {
            @Override
            public List<CouponTabData> process(SQLiteDatabase db) {
                AccumulateItemDao accumulateItemDao = new AccumulateItemDao();
                return accumulateItemDao.getCouponTabData(db);
            }
        });
        GeoInfoManager geoInfoManager = new GeoInfoManager(getApplicationContext());
        // Only the first row is tested: it needs a non-empty title, an end time that is absent or
        // still in the future, and an http or https page URL.
        if (couponTabDataList != null && couponTabDataList.size() > 0
            && couponTabDataList.get(0) != null && !TextUtils.isEmpty(couponTabDataList.get(0).getTitle())
            && isValidTime(couponTabDataList.get(0).getEndDate())
            && isValidUrl(couponTabDataList.get(0).getUrl())) {
            // With location disabled the icon flag is left unchanged, even when the coupon
            // qualifies.
            if (geoInfoManager.isEnabled()) {
                DocomoApplication.getInstance().setPresentIconDisplay(true);
                // The update broadcast is sent only when the notified flag flips from false to
                // true.
                if (!DocomoApplication.getInstance().isPresentIconNotified()) {
                    DocomoApplication.getInstance().setPresentIconNotified(true);
                    DocomoApplication.getInstance().sendLocalBroadcast(new Intent(CouponFavoriteQuery.ACTION_UPDATE));
                }
            }
        }
        // Reached whether or not the coupon qualifies, so the manager is released after each
        // check.
        geoInfoManager.release();
    }

    private boolean isValidTime(final String endDate) {
        // An empty end date counts as having no expiry.
        if (TextUtils.isEmpty(endDate)) {
            return true;
        }
        final long    currentTime = Calendar.getInstance().getTimeInMillis();
        // endDate holds epoch milliseconds as text; with a current time of 1000, "1500" is valid
        // and "900" is not.
        return currentTime < Long.parseLong(endDate);
    }

    private boolean isValidUrl(final String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        return TextUtils.equals(HTTP_SCHEME, Uri.parse(pageUrl).getScheme())
               || TextUtils.equals(HTTPS_SCHEME, Uri.parse(pageUrl).getScheme());
    }

    @Override
    protected Bundle parseIntentToBundle(Intent intent) {
        // Only the notice flag is carried over; a missing extra becomes false.
        if (intent == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_KEY_NEED_NOTICE_DOWNLOAD_COMPLETE",
                          intent.getBooleanExtra("EXTRA_KEY_NEED_NOTICE_DOWNLOAD_COMPLETE", false));
        return bundle;
    }

    /**
     * B112をHTTP通信する際のリクエストパラメータ作成処理です。
     *
     * @return リクエストボディです。
     */
    private String createRequestParams() {
        // Builds
        // {"requestKind":1,"inputData":{"param":[{"start":1,"number":5,"frameId":"b112","getColumn":...}]}},
        // with key order left to HashMap.
        List<Map<String, Object>> paramList = new ArrayList<>();

        // B112
        Map<String, Object> item = new HashMap<>();
        item.put("start", 1);
        item.put("number", NUM_OF_B112);
        item.put("frameId", "b112");
        item.put("getColumn", REQUEST_GET_COLUMN);
        paramList.add(item);

        Map<String, Object> param = new HashMap<>();
        param.put("param", paramList);

        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("requestKind", 1);
        requestBody.put("inputData", param);

        Gson serializer = new Gson();
        return serializer.toJson(requestBody);
    }

    private final TargetRecommendDownloadTask2.DownloadEventListener mTargetRecommendDownloadEventListener =
            new TargetRecommendDownloadTask2.DownloadEventListener() {
                @Override
                public void onDownloadFinished(TargetRecommendJsonModel result, int type) {
                    // A null result or a null item list still counts down, so a failed download
                    // ends the wait with nothing added.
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
        // True only when no command is between creating its latch and finishing its wait.
        return mLatch == null;
    }
}
