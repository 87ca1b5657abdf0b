/*
 * Downloads several recommendation frames in parallel and stores each result. onHandleCommand
 * first starts an uncounted big-banner request for b35. It then resets the shared lists and a
 * three-count latch and starts three counted requests: b82 items collected in memory, b57
 * app-launch modal items saved and pushed into TargetRecommendCache, and either the b116 or the
 * b108 shortcut request, depending on the settings' shortcut type. Each request body is JSON from
 * createRequestParams, with per-frame column lists and counts taken from the two static maps.
 * After the latch opens, the collected b82 items are saved, update flags are raised and result
 * broadcasts are sent; isProcessableNextIntent stays false while mLatch is set.
 */
package com.ixvano.android.dpoint.service;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.json.model.TargetRecommendContent;
import com.ixvano.android.dpoint.json.model.TargetRecommendItem;
import com.ixvano.android.dpoint.json.model.TargetRecommendJsonModel;
import com.ixvano.android.dpoint.tasks.TargetRecommendDownloadTask2;

import com.ixvano.android.dpoint.analytics.AnalyticsScreenKind;
import com.ixvano.android.dpoint.analytics.PerformanceTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import util.BigBannerPreference;
import util.MessageListPreference;
import util.ShortcutCachePreference;
import com.ixvano.android.dpoint.preference.ShortcutPreference;
import util.TargetRecommendCache;

import com.ixvano.android.dpoint.database.DatabaseExecutor;

import app.util.AppLogger;

import com.ixvano.android.dpoint.database.dao.AccumulateItemDao;

import com.google.gson.Gson;

/**
 * おすすめ情報をダウンロードするためのソースです。
 */
public class TargetRecommendDownloadService extends AdvancedIntentService {

    /**
     * 並列処理で実行するタスク数です。
     */
    private static final int DOWNLOAD_TASKS = 3;

    /**
     * ログタグです。
     */
    private static final String TAG = "dpoint " + TargetRecommendDownloadService.class.getSimpleName();

    /**
     * 呼び出し元に通知するブロードキャストインテントアクションです。
     */
    public static final String RESULT_INTENT_ACTION = TargetRecommendDownloadService.class.getName() + " .result";


    /**
     * リクエストパラメーターgetColumnを概要面用として格納したものです。
     */
    private static final String REQUEST_GET_COLUMN_COMMON
            = "measureId"
            + ",cid"
            + ",title"
            + ",subTitle"
            + ",genre1"
            + ",genre2"
            + ",genre3"
            + ",genre4"
            + ",genre5"
            + ",introduction"
            + ",price"
            + ",picURL1"
            + ",picURL2"
            + ",pageURL1"
            + ",pageURL2"
            + ",startDate"
            + ",endDate"
            + ",reserveFlg1"
            + ",reserveFlg2"
            + ",reserved1"
            + ",reserved2"
            + ",reserved3"
            + ",reserved4"
            + ",reserved6"
            + ",reserved7";
    /**
     * リクエストパラメーターgetColumn b82用
     */
    private static final String REQUEST_GET_COLUMN_B82
            = "picURL1"
            + ",pageURL1"
            + ",reserved1"
            + ",reserved2"
            + ",reserved3"
            + ",reserved4";
    /**
     * リクエストパラメーターgetColumn b57用
     */
    private static final String REQUEST_GET_COLUMN_B57
            = "picURL1"
            + ",pageURL1"
            + ",reserveFlg1"
            + ",reserved2"
            + ",reserved3"
            + ",reserved6"
            + ",reserved7";

    /**
     * リクエストパラメーターgetColumn b108用（ショートカット情報）
     */
    private static final String REQUEST_GET_COLUMN_SHORTCUT
             = "measureId"
             + ",cid"
             + ",title"
             + ",subTitle"
             + ",genre1"
             + ",genre2"
             + ",genre3"
             + ",genre4"
             + ",genre5"
             + ",introduction"
             + ",price"
             + ",picURL1"
             + ",picURL2"
             + ",pageURL1"
             + ",pageURL2"
             + ",startDate"
             + ",endDate"
             + ",reserveFlg1"
             + ",reserveFlg2"
             + ",reserveFlg10"
             + ",reserved1"
             + ",reserved2"
             + ",reserved3"
             + ",reserved4"
             + ",reserved5"
             + ",reserved6"
             + ",reserved7";
    /**
     * フレームID毎のリクエストパラメーターgetColumn
     */
    private static final HashMap<String,String> REQUEST_GET_COLUMN_MAP = new HashMap<String, String>() {{
        // b108 and b116 share the shortcut column list. Frame IDs absent from this map, such as
        // b35, get REQUEST_GET_COLUMN_COMMON in createRequestParams.
        put("b82", REQUEST_GET_COLUMN_B82);
        put("b57", REQUEST_GET_COLUMN_B57);
        put("b108", REQUEST_GET_COLUMN_SHORTCUT);
        put("b116", REQUEST_GET_COLUMN_SHORTCUT);
    }};

    /**
     * ２段ショートカット表示を示すショートカット種別です。
     */
    private static final int SHORTCUT_TYPE_B116 = 1;

    /**
     * フレームID毎のリクエストパラメーターnumber
     */
    private static final HashMap<String,Integer> REQUEST_NUMBER_MAP = new HashMap<String, Integer>() {{
        // Supplies the number parameter for each frame ID. All five frame IDs this service
        // requests have an entry here.
        put("b82", 20);
        put("b57", 5);
        put("b35", 20);
        put("b108", 50);
        put("b116", 50);
    }};


    /**
     * メッセージリクエスト対象にするフレームID
     */
    private static final String[] TARGET_RECOMMEND_MESSAGE_CAMPAIGN_REQUEST_FRAME_IDS = {"b82"};
    /**
     * アプリ起動時モーダル広告リクエスト対象にするフレームID
     */
    private static final String[] TARGET_RECOMMEND_APP_LAUNCH_MODAL_REQUEST_FRAME_IDS = {"b57"};
    /**
     * ホーム画面ビッグバナーリクエスト対象にするフレームID
     */
    public static final String[] TARGET_RECOMMEND_HOME_BIG_BANNER_FRAME_ID = {"b35"};

    /**
     * ショートカットリクエスト対象にするフレームID
     */
    public static final String[] TARGET_RECOMMEND_SHORTCUT_FRAME_ID = {"b108"};
    /**
     * ２段ショートカットリクエスト対象にするフレームID
     */
    public static final String[] TARGET_RECOMMEND_TWO_LINE_SHORTCUT_FRAME_ID = {"b116"};

    /**
     * 待受処理です。
     */
    private CountDownLatch mLatch;

    /**
     * 取得されたおすすめ情報です。
     */
    private final List<TargetRecommendItem> mTargetRecommendItems = new ArrayList<>();

    /**
     * Validated content gathered from the b57 response. It is cleared at the start of each command
     * and handed to TargetRecommendCache by the app-launch modal listener.
     */
    private final List<TargetRecommendContent> mTargetRecommendContent = new ArrayList<>();

    /**
     * おすすめ情報取得処理のリスナーです。
     */
    private final TargetRecommendDownloadTask2.DownloadEventListener mTargetRecommendDownloadEventListener = new TargetRecommendDownloadTask2.DownloadEventListener() {
        // Counted listener for the b82 request. It writes nothing to the database itself.
        @Override
        public void onDownloadFinished(TargetRecommendJsonModel jsonModel, int httpStatus) {
            if (jsonModel != null && jsonModel.getTargetRecommendItems() != null) {
                // Items are only collected here; they are written once in onHandleCommand after
                // the latch opens. The latch's countDown and await order these writes before the
                // main thread reads the list.
                mTargetRecommendItems.addAll(jsonModel.getTargetRecommendItems());
            }
            if (mLatch != null) {
                mLatch.countDown();
            }
        }
    };

    /**
     * アプリ起動時モーダル広告取得処理のリスナーです。
     */
    private final TargetRecommendDownloadTask2.DownloadEventListener mTargetRecommendAppLaunchModalDownloadEventListener
            = new TargetRecommendDownloadTask2.DownloadEventListener() {
        // Counted listener for the b57 request. It stores the items and updates the shared
        // recommendation cache.
        @Override
        public void onDownloadFinished(TargetRecommendJsonModel jsonModel, int httpStatus) {

            if (jsonModel != null && jsonModel.getTargetRecommendItems() != null) {
                final List<TargetRecommendItem> targetRecommendItemList = jsonModel.getTargetRecommendItems();

                // The save result is not checked; the content below is collected whether or not
                // the save succeeded.
                DatabaseExecutor.execute(
                    TargetRecommendDownloadService.this,
                    new DatabaseExecutor.DatabaseCallback<Boolean>() {

                        @Override
                        public Boolean process(SQLiteDatabase db) {
                            AccumulateItemDao dao = new AccumulateItemDao();
                            return dao.saveAppLaunchModalItems(db, targetRecommendItemList);
                        }
                    });
                for(TargetRecommendItem item : targetRecommendItemList) {
                    // Only each item's validated content list is kept; the items themselves go
                    // only to the database.
                    mTargetRecommendContent.addAll(item.getValidatedTargetRecommendContentList());
                }
            }

            // The cache is replaced and marked updated even when the download failed. In that case
            // it receives the list as cleared at the start of the command, which is empty.
            TargetRecommendCache cache = TargetRecommendCache.getInstance();
            cache.setTargetRecommendContents(mTargetRecommendContent);
            TargetRecommendCache.setUpdated(getApplicationContext(), true);
            // The countDown comes after the cache update, so the cache is already set when
            // onHandleCommand continues.
            if (mLatch != null) {
                mLatch.countDown();
            }
        }
    };
    /**
     * ショートカット取得処理のリスナーです。
     */
    private final TargetRecommendDownloadTask2.DownloadEventListener mTargetRecommendShortcutDownloadEventListener
            = new TargetRecommendDownloadTask2.DownloadEventListener() {

        // Counted listener for the b108 shortcut request, used when the settings do not select
        // shortcut type 1.
        @Override
        public void onDownloadFinished(TargetRecommendJsonModel jsonModel, int httpStatus) {
            if (jsonModel != null && jsonModel.getTargetRecommendItems() != null) {

                final List<TargetRecommendItem> targetRecommendItemList = jsonModel.getTargetRecommendItems();
                DatabaseExecutor.execute(
                        TargetRecommendDownloadService.this,
                        new DatabaseExecutor.DatabaseCallback<Boolean>() {

                            @Override
                            public Boolean process(final SQLiteDatabase db) {
                                final AccumulateItemDao dao =
                                        new AccumulateItemDao();
                                // The DAO receives the frame ID b108 so these rows are saved under
                                // that frame.
                                return dao.saveShortcutItems(db, targetRecommendItemList, "b108");
                            }
                        });
            }
            // Counted whether or not any items arrived, so a failed shortcut request still lets
            // the wait finish.
            if (mLatch != null) {
                mLatch.countDown();
            }
        }
    };

    /**
     * ２段ショートカット取得処理のリスナーです。
     */
    private final TargetRecommendDownloadTask2.DownloadEventListener mTargetRecommendTwoLineShortcutDownloadEventListener
            = new TargetRecommendDownloadTask2.DownloadEventListener() {

        // Counted listener for the b116 shortcut request, used only when the settings' shortcut
        // type equals SHORTCUT_TYPE_B116.
        @Override
        public void onDownloadFinished(TargetRecommendJsonModel jsonModel, int httpStatus) {
            if (jsonModel != null && jsonModel.getTargetRecommendItems() != null) {

                final List<TargetRecommendItem> targetRecommendItemList = jsonModel.getTargetRecommendItems();
                DatabaseExecutor.execute(
                        TargetRecommendDownloadService.this,
                        new DatabaseExecutor.DatabaseCallback<Boolean>() {

                            @Override
                            public Boolean process(final SQLiteDatabase db) {
                                final AccumulateItemDao dao =
                                        new AccumulateItemDao();
                                // The same DAO call as the b108 listener, but with frame ID b116.
                                return dao.saveShortcutItems(db, targetRecommendItemList, "b116");
                            }
                        });
            }
            if (mLatch != null) {
                mLatch.countDown();
            }
        }
    };

    /**
     * ビッグバナー取得処理完了時に呼ばれるリスナーです。
     */
    private final TargetRecommendDownloadTask2.DownloadEventListener mBigBannerDownloadEventListener
            = new TargetRecommendDownloadTask2.DownloadEventListener() {

        // Big-banner listener. It never touches mLatch, so onHandleCommand does not wait for this
        // request.
        @Override
        public void onDownloadFinished(final TargetRecommendJsonModel jsonModel, final int httpStatus) {
            AppLogger.debug(TAG, "onDownloadFinished");

            if ( jsonModel != null && jsonModel.getTargetRecommendItems() != null ) {

                // An empty list only logs and skips the save, so nothing is written to the
                // big-banner storage for this response.
                if ( jsonModel.getTargetRecommendItems().isEmpty() ){
                    AppLogger.debug(TAG, "onDownloadFinished : B35 is null ");
                } else {
                    DatabaseExecutor.execute(
                            getApplicationContext(),
                            new DatabaseExecutor.DatabaseCallback<Boolean>() {

                                @Override
                                public Boolean process(final SQLiteDatabase db) {
                                    AccumulateItemDao dao =
                                            new AccumulateItemDao();
                                    // The item list is read from jsonModel again inside the
                                    // callback; the model is captured as a final parameter.
                                    return dao.saveBigBannerItems(db, jsonModel.getTargetRecommendItems());
                                }
                            });
                    AppLogger.debug(TAG, "onDownloadFinished : DB update finish");
                }
            }
            // The updated flag is set on every call, including failed and empty responses.
            BigBannerPreference.setUpdated(getApplicationContext(),true);
        }
    };

    /**
     * コンストラクタです。
     */
    public TargetRecommendDownloadService() {
        super(TAG);
    }

    /**
     * おすすめ情報取得時のリクエストパラメーターを作成します。
     *
     * @param targetRecommendFrameIds 取得する商品のフレームIDの配列です。
     * @return リクエスト用のパラメーターです。JSON形式の文字列です。
     */
    private String createRequestParams(final String... targetRecommendFrameIds) {
        // Example for "b57": one entry with start 1, number 5, frameId "b57", getColumn
        // REQUEST_GET_COLUMN_B57 and filter "reserveFlg10 = " followed by the task's filter value.
        // It is wrapped as inputData.param next to requestKind 1. HashMap key order decides the
        // field order in the JSON.
        final Map<String,Object> paramsMap = new HashMap<>();

        final Map<String, Object> paramRequestsMap = new HashMap<>();

        final List<Map<String,Object>>  requestParamList = new ArrayList<>();

        for(final String targetRecommendFrameId : targetRecommendFrameIds) {

            final Map<String, Object> parameterMap = new HashMap<>();
            parameterMap.put("start", 1);
            // The count comes from REQUEST_NUMBER_MAP; for example, b82 and b35 both get 20, and
            // b108 gets 50.
            parameterMap.put("number" ,REQUEST_NUMBER_MAP.get(targetRecommendFrameId));
            parameterMap.put("frameId", targetRecommendFrameId);
            final String getColumnValue = REQUEST_GET_COLUMN_MAP.get(targetRecommendFrameId);
            // Frame IDs without their own column list fall back to the common list. For b35, the
            // map lookup returns null, so REQUEST_GET_COLUMN_COMMON is used.
            if (getColumnValue != null) {
                parameterMap.put("getColumn", getColumnValue);
            } else {
                parameterMap.put("getColumn", REQUEST_GET_COLUMN_COMMON);
            }
            // 取得してきた情報に対してさらにfilterで絞る処理は共通。
            parameterMap.put("filter", "reserveFlg10 = " + TargetRecommendDownloadTask2.getFilterValue());

            // Each frame ID given becomes one entry, so passing several IDs would produce one
            // request with several param entries.
            requestParamList.add(parameterMap);
        }

        paramsMap.put("param", requestParamList);

        paramRequestsMap.put("requestKind", 1);

        /**
         * inputDataにリクエストするJSONをいれ、JSONのrootにする。
         */
        paramRequestsMap.put("inputData", paramsMap);

        final Gson jsonSerializer = new Gson();
        // Gson turns the nested maps and list into the JSON string passed to the download task.
        return jsonSerializer.toJson(paramRequestsMap);
    }

    @Override
    protected void onHandleCommand(final Bundle bundle) {
        // Tracking is stopped only on the normal path after the latch wait completes.
        PerformanceTracker
            .getInstance()
                .startTracking(AnalyticsScreenKind.RECOMMEND_INFO_DOWNLOAD);
        AppLogger.debug(TAG, "start service.");
        final boolean needNotice;
        // The bundle comes from parseIntentToBundle. A null bundle or a missing flag means no
        // completion broadcast.
        if (bundle != null && bundle.getBoolean(
                "EXTRA_KEY_NEED_NOTICE_DOWNLOAD_COMPLETE")) {
            needNotice = true;
        } else {
            needNotice = false;
        }
        AppLogger.debug(TAG, "needNotice : " + needNotice);

        // ビッグバナーリクエスト
        TargetRecommendDownloadTask2 bigBannardwonloadTask = new TargetRecommendDownloadTask2(
                this,
                mBigBannerDownloadEventListener,
                createRequestParams(TARGET_RECOMMEND_HOME_BIG_BANNER_FRAME_ID));
        // Started before the latch exists and not counted in DOWNLOAD_TASKS; its listener writes
        // its own data independently.
        bigBannardwonloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        // The lists are reset before any counted task starts, so listeners of this command add
        // only to empty lists.
        mTargetRecommendItems.clear();
        mTargetRecommendContent.clear();
        // Three counts match the three counted requests: b82, b57 and exactly one of b116 or b108
        // from the branch below.
        mLatch = new CountDownLatch(DOWNLOAD_TASKS);

        TargetRecommendDownloadTask2 downloadTask = new TargetRecommendDownloadTask2(
                this,
                mTargetRecommendDownloadEventListener,
                createRequestParams(TARGET_RECOMMEND_MESSAGE_CAMPAIGN_REQUEST_FRAME_IDS));
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        TargetRecommendDownloadTask2 appLaunchModalDownloadTask = new TargetRecommendDownloadTask2(
                this,
                mTargetRecommendAppLaunchModalDownloadEventListener,
                createRequestParams(TARGET_RECOMMEND_APP_LAUNCH_MODAL_REQUEST_FRAME_IDS));
        appLaunchModalDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // ショートカットリクエストを発行する
        // ショートカット２段表示（b116）フラグが立っている場合は、b116のリクエストを発行する
        if ( DocomoApplication
                .getInstance()
                .getSettings()
                .getShortcutType()
                == SHORTCUT_TYPE_B116 ){
            // ２段ショートカット用リクエスト
            TargetRecommendDownloadTask2 twoLineShortcutDownloadTask = new TargetRecommendDownloadTask2(
                    this,
                    mTargetRecommendTwoLineShortcutDownloadEventListener,
                    createRequestParams(TARGET_RECOMMEND_TWO_LINE_SHORTCUT_FRAME_ID));
            // A shortcut type equal to 1 selects the b116 request and its listener; any other
            // value takes the b108 branch.
            twoLineShortcutDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            // 通常ショートカットJSONのリクエスト
            final TargetRecommendDownloadTask2 shortcutDownloadTask = new TargetRecommendDownloadTask2(
                    this,
                    mTargetRecommendShortcutDownloadEventListener,
                    createRequestParams(TARGET_RECOMMEND_SHORTCUT_FRAME_ID));

            shortcutDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        try {
            // Returns after all three counted listeners have called countDown; the big-banner
            // request may still be running.
            mLatch.await();
            AppLogger.debug(TAG, "result is: TargetRecommendItem : " + mTargetRecommendItems.size());
            // With no b82 items, the save is skipped, but the flags and broadcasts below still
            // happen.
            if (!mTargetRecommendItems.isEmpty()) {
                DatabaseExecutor.execute(
                        TargetRecommendDownloadService.this,
                        new DatabaseExecutor.DatabaseCallback<Boolean>() {

                            @Override
                            public Boolean process(SQLiteDatabase db) {
                                AccumulateItemDao dao = new AccumulateItemDao();
                                // The DAO receives the whole list collected by the b82 listener.
                                return dao.saveTargetRecommendItems(db, mTargetRecommendItems);
                            }
                        });
            }

            // ショートカット・メッセージが更新されたことを示すフラグを立てる
            ShortcutPreference.setUpdated(this,true);
            // These flags are raised after every completed wait, even when nothing new was saved.
            MessageListPreference.setUpdated(this,true);
            ShortcutCachePreference.setUpdated(this,true);

            PerformanceTracker
                    .getInstance()
                    .stopTracking(AnalyticsScreenKind.RECOMMEND_INFO_DOWNLOAD);

            // The result broadcast goes out on every completed wait. The completion broadcast
            // below is added only when the caller asked for it.
            DocomoApplication.getInstance().sendLocalBroadcast(new Intent(RESULT_INTENT_ACTION));
            // Clearing mLatch lets isProcessableNextIntent accept the next intent.
            mLatch = null;
            if (needNotice) {
                // The extra carries this service's TAG, so a receiver can tell which download
                // service finished.
                DocomoApplication.getInstance().sendLocalBroadcast(new Intent(
                        "com.ixvano.android.dpoint.action.actionAllTargetRecommendDownloadComplete")
                        .putExtra("EXTRA_KEY_DOWNLOAD_SERVICE_NAME", TAG));
            }
        } catch (InterruptedException e) {
            // Interruption only logs; the update flags, tracking stop and broadcasts above are
            // skipped.
            AppLogger.warn(TAG, "failed to await user recommend download");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Bundle parseIntentToBundle(final Intent intent) {
        if (intent == null) {
            return null;
        }
        // The notice flag is copied into a new bundle; a missing extra becomes false.
        final Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_KEY_NEED_NOTICE_DOWNLOAD_COMPLETE",
                intent.getBooleanExtra("EXTRA_KEY_NEED_NOTICE_DOWNLOAD_COMPLETE", false));
        return bundle;
    }

    @Override
    boolean isProcessableNextIntent() {
        // Returns false while a command is waiting on its latch, which blocks overlapping
        // downloads.
        return mLatch == null;
    }
}
