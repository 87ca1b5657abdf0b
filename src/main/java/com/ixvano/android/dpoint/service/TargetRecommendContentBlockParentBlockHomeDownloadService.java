/*
 * Fetches the home parent/child block data for frame ID b111 and stores it. onHandleCommand builds
 * the request with createRequestParams, starts a TargetRecommendDownloadTaskB111 on the thread
 * pool and blocks on a one-count latch. The listener saves the returned items through
 * AccumulateItemDao. When that save reports true, it deletes all infinity-scroll rows and, if any
 * were removed, clears the application's in-memory copy of them. It then reports the HTTP status
 * through RecommendDownloadNotifier, passing the account-changed flag that parseIntentToBundle
 * read from the intent, and releases the latch; while the latch is set, isProcessableNextIntent
 * refuses new intents.
 */
package com.ixvano.android.dpoint.service;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.json.model.TargetRecommendItem;
import com.ixvano.android.dpoint.json.model.TargetRecommendJsonModel;
import com.ixvano.android.dpoint.tasks.TargetRecommendDownloadTask2;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import util.RecommendDownloadNotifier;

import com.ixvano.android.dpoint.database.DatabaseExecutor;

import app.util.AppLogger;

import com.ixvano.android.dpoint.database.dao.AccumulateItemDao;
import dao.InfinityScrollContentDeleter;

/**
 * おすすめコンテンツ情報データを取得するServiceクラスです。
 * 親子ブロック情報（ホーム）を受け取る処理を行います。
 */
public class TargetRecommendContentBlockParentBlockHomeDownloadService extends
        BaseTargetRecommendContentBlockParentBlockDownloadService {

    /**
     * 並列処理で実行するタスク数です。
     */
    private static final int DOWNLOAD_TASKS = 1;

    /**
     * ログタグです。
     */
    private static final String TAG = "dpoint " + TargetRecommendContentBlockParentBlockHomeDownloadService.class.getSimpleName();

    /**
     * アカウント変更時のインテントアクションです。
     */
    public static final String ACCOUNT_CHANGED_START_ACTION
            = TargetRecommendContentBlockParentBlockHomeDownloadService.class.getCanonicalName() + " ACCOUNT_CHANGED_START_ACTION";

    /**
     * 親子ブロック情報リクエスト(ホーム)用フレームIDです。
     */
    public static final String[] TARGET_RECOMMEND_CONTENT_BLOCK_PARENT_BLOCK_HOME_FRAME_ID = {"b111"};

    /**
     * 待受処理です。
     */
    private CountDownLatch mLatch;

    /**
     * アカウント切替情報
     */
    private boolean mAccountChanged = false;

    /**
     * 親子ブロック情報（ホーム）データの取得完了待ち用スレッド用リスナーです。
     */
    private final TargetRecommendDownloadTask2.DownloadEventListener mTargetRecommendContentBlockParentBlockHomeDownloadEventListener
            = new TargetRecommendDownloadTask2.DownloadEventListener() {
        // Called on success and on failure. When the task hands over a null model, as
        // onHttpResultNG in the task subclass does, only the notification and the latch release
        // happen.
        @Override
        public void onDownloadFinished(final TargetRecommendJsonModel jsonModel, final int httpStatus) {
            if(jsonModel != null && jsonModel.getTargetRecommendItems() != null) {
                final List<TargetRecommendItem> targetRecommendItemList = jsonModel.getTargetRecommendItems();

                // 親子ブロック情報（ホーム）をDBに保存します
                Boolean result = DatabaseExecutor.execute(
                        TargetRecommendContentBlockParentBlockHomeDownloadService.this,
                        new DatabaseExecutor.DatabaseCallback<Boolean>() {

                            @Override
                            public Boolean process(SQLiteDatabase db) {
                                AccumulateItemDao dao = new AccumulateItemDao();
                                return dao.saveContentBlockParentBlockHomeItems(db, targetRecommendItemList);
                            }
                        });
                // Old infinity-scroll content is removed only after the new block data has been
                // stored successfully; a false save result leaves the old content in place.
                if(result){
                    // おすすめコンテンツのデータを削除します
                    if (deleteInfinityScrollContentData() > 0) {
                        // The cached list is dropped only when deleteInfinityScrollContentData
                        // reports at least one deleted row. For example, 0 deleted rows leaves the
                        // application cache as it is.
                        DocomoApplication
                                .getInstance()
                                .setInfinityScrollContents(null);
                    }
                }
            }

            // The notification is sent on every call, including when no items arrived, so a
            // failure status such as 404 from onHttpResultNG is still reported.
            RecommendDownloadNotifier.notifyDownloadFinished(mAccountChanged,
                    getApplicationContext(),httpStatus);
            // mLatch is null outside onHandleCommand's wait. Counting down its single count here
            // lets that wait return.
            if (mLatch != null) {
                mLatch.countDown();
            }
        }
    };

    /**
     * コンストラクタです。
     */
    public TargetRecommendContentBlockParentBlockHomeDownloadService() {
        super(TAG);
    }

    @Override
    protected void onHandleCommand(final Bundle bundle) {
        AppLogger.debug(TAG, "start service.");
        // One count matches the single download task started below; the listener's countDown is
        // what ends the wait.
        mLatch = new CountDownLatch(DOWNLOAD_TASKS);
        TargetRecommendDownloadTaskB111 downloadTask = new TargetRecommendDownloadTaskB111(
                this,
                mTargetRecommendContentBlockParentBlockHomeDownloadEventListener,
                createRequestParams(TARGET_RECOMMEND_CONTENT_BLOCK_PARENT_BLOCK_HOME_FRAME_ID));
        // The task runs on the shared thread pool because this thread blocks on the latch right
        // after starting it.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        try {
            mLatch.await();
            // Clearing the latch marks the service idle again, so isProcessableNextIntent accepts
            // the next intent.
            mLatch = null;
        } catch (InterruptedException e) {
            // An interrupted wait only logs a warning; the download task is not cancelled, so its
            // listener can still run afterwards.
            AppLogger.warn(TAG, "failed to await user recommend download");
        }
    }

    /**
     * おすすめコンテンツのデータを削除します
     * @return 削除データ数
     */
    private int deleteInfinityScrollContentData() {
        // おすすめコンテンツのデータを削除します
        int result = DatabaseExecutor.execute(
                getApplicationContext(),
                new DatabaseExecutor.DatabaseCallback<Integer>() {

                    @Override
                    public Integer process(final SQLiteDatabase db) {
                        // deleteAll returns the number of removed rows, which the listener
                        // compares against zero.
                        InfinityScrollContentDeleter dao = new InfinityScrollContentDeleter();
                        return dao.deleteAll(db);
                    }
                }).intValue();

        return result;
    }

    /**
     * Returning false while mLatch is set keeps a new command from starting during the wait.
     */
    @Override
    boolean isProcessableNextIntent() {
        // 待受中は入らないようにする。
        return mLatch == null;
    }

    @Override
    protected Bundle parseIntentToBundle(final Intent intent) {
        if (intent == null) {
            return null;
        }

        // The flag comes from a boolean extra keyed by ACCOUNT_CHANGED_START_ACTION and defaults
        // to false. It is kept in a field so the listener can pass it to the notifier.
        mAccountChanged = intent.getBooleanExtra(ACCOUNT_CHANGED_START_ACTION,false);

        // onHandleCommand never reads its bundle, so nothing is packed into one.
        final Bundle bundle = null;

        return bundle;
    }

    /**
     * ダウンロードタスククラスです。
     */
    private static class TargetRecommendDownloadTaskB111 extends TargetRecommendDownloadTask2{
        /**
         * ダウンロードイベントのリスナーです。
         */
        private final TargetRecommendDownloadTask2.DownloadEventListener mTargetRecommendDownloadEventListener;

        /**
         * コンストラクタです。
         *
         * @param context 呼び出し元コンテキストです。
         * @param listener ダウンロードイベントのリスナーです。
         * @param params リクエストパラメーターです。
         */
        public TargetRecommendDownloadTaskB111(final Context context, final TargetRecommendDownloadTask2.DownloadEventListener listener, final String params) {
            super(context, listener, params);
            // A direct reference to the listener is kept so it can still be called when the base
            // class's listener reference no longer yields it.
            mTargetRecommendDownloadEventListener = listener;
        }

        @Override
        protected void onHttpResultNG(final int httpStatusCode) {
            super.onHttpResultNG(httpStatusCode);
            // If the base reference returns null, the listener is called directly, so the latch is
            // still counted down and the wait in onHandleCommand can end.
            if (mListenerRef.get() == null) {
                mTargetRecommendDownloadEventListener.onDownloadFinished(null, httpStatusCode);
            }
        }

        @Override
        protected void onHttpResultOK(final HttpURLConnection urlConnection) {
            super.onHttpResultOK(urlConnection);
            if (mListenerRef.get() == null) {
                // The success callback receives a connection rather than a status code, so 200 is
                // passed along with the model parsed from the response.
                mTargetRecommendDownloadEventListener.onDownloadFinished(parseJson(urlConnection), 200);
            }
        }
    }
}
