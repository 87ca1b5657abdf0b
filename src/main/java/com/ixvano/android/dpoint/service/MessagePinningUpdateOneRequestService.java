/*
 * Sends one pinning update for one store ID and records in the database whether it must be resent.
 * sendPinningStatusUpdateRequest starts the service with the ID and flag, parseIntentToBundle
 * copies them into a bundle, and onHandleCommand stores them in mStoreId and mIsPinning.
 * executePinningStatusUpdateRequest then starts a PinningStatusUpdateRequestAsyncTask and blocks
 * on mTaskWaitingLatch. The task's result handling updates the resend flag through PinningDataDao
 * and counts the latch down, except when authentication is needed; then executeAuth asks the SDK
 * context to check auth and mAuthCheckListener starts a retry task sharing the same latch.
 */
package com.ixvano.android.dpoint.service;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.ResendFlag;
import com.ixvano.android.dpoint.enumerate.ApiResultCode;
import com.ixvano.android.dpoint.tasks.PinningStatusUpdateTask;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

import com.ixvano.android.dpoint.database.DatabaseExecutor;

import app.util.AppLogger;

import dao.PinningDataDao;

/**
 * メッセージピン止めリクエスト API呼び出し Serviceクラス.
 */
public class MessagePinningUpdateOneRequestService extends AdvancedIntentService {

    private static final String TAG
            = "dpoint " + MessagePinningUpdateOneRequestService.class.getSimpleName();

    /** 店舗ID. */
    private static final String EXTRA_KEY_MESSAGE_PINNING_UPDATE_STORE_ID
            = "EXTRA_KEY_MESSAGE_PINNING_UPDATE_STORE_ID";

    /** ピン止めフラグ. */
    private static final String EXTRA_KEY_MESSAGE_PINNING_UPDATE_PINNING_FLAG
            = "EXTRA_KEY_MESSAGE_PINNING_UPDATE_PINNING_FLAG";

    /** 完了を待つタスク数. */
    private static final int WAIT_TASK_COUNT = 1;

    /** PinningUpdateリクエスト完了を待つLatch. */
    private CountDownLatch mTaskWaitingLatch;

    /**
     * Store ID of the current command; mAuthCheckListener reads it again when building the retry
     * task, so it must stay set until the latch is released.
     */
    private String mStoreId;

    private boolean mIsPinning;

    public MessagePinningUpdateOneRequestService() {
        super(TAG);
    }

    /**
     * Result handling must count mCountDownLatch down once on every path, except the auth path,
     * where the retry task or executeAuth does it instead.
     */
    private static class PinningStatusUpdateRequestAsyncTask extends PinningStatusUpdateTask {

        private final WeakReference<MessagePinningUpdateOneRequestService> mParentRef;

        private final CountDownLatch mCountDownLatch;

        private final String mStoreId;

        private final int mPinningFlag;

        PinningStatusUpdateRequestAsyncTask(Context context,
                MessagePinningUpdateOneRequestService service,
                String storeId,
                int pinningFlag,
                CountDownLatch countDownLatch) {
            // The pinning flag reaches the base task as the string "1" or "0".
            super(context, storeId, String.valueOf(pinningFlag));
            mParentRef = new WeakReference<>(service);
            mStoreId = storeId;
            mPinningFlag = pinningFlag;
            mCountDownLatch = countDownLatch;
        }

        PinningStatusUpdateRequestAsyncTask(Context context,
                MessagePinningUpdateOneRequestService service,
                String storeId,
                int pinningFlag,
                CountDownLatch countDownLatch,
                int authStatus,
                boolean isAuth) {
            // Retry form used by mAuthCheckListener; it also hands the SDK's auth status and
            // result to the base task.
            super(context, storeId, String.valueOf(pinningFlag), authStatus, isAuth);
            mParentRef = new WeakReference<>(service);
            mStoreId = storeId;
            mPinningFlag = pinningFlag;
            mCountDownLatch = countDownLatch;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // handleApiResultCode reads mNeedAuthCheck and mApiResultCode, fields inherited from
            // the base task.
            handleApiResultCode();
        }

        private void handleApiResultCode() {
            MessagePinningUpdateOneRequestService service = (mParentRef == null) ? null : mParentRef.get();
            // With the service or its context gone, the latch is still counted down so the waiting
            // thread resumes, but no resend flag is written.
            if (service == null) {
                AppLogger.warn(TAG, "Service is Cleared.");
                mCountDownLatch.countDown();
                return;
            }

            Context context = service.getApplicationContext();
            if (context == null) {
                AppLogger.warn(TAG, "Context is Cleared.");
                mCountDownLatch.countDown();
                return;
            }

            // Returns without counting down, leaving the latch to the retry task or to
            // executeAuth's no-SDK path. The same code without mNeedAuthCheck falls into the error
            // branch below.
            if ((mNeedAuthCheck) && (mApiResultCode == ApiResultCode.ERR_USER_UN_AUTHENTICATED)) {
                service.executeAuth();
                return;
            }

            switch (mApiResultCode) {
                case API_RESULT_OK:
                    if (!TextUtils.isEmpty(mStoreId)) {
                        // On success the store's resend flag is cleared, then a full pinning
                        // update is sent with a null latch, so this task does not wait for it.
                        DatabaseExecutor.execute(
                                context,
                                new DatabaseExecutor.DatabaseCallback<Void>() {
                                    @Override
                                    public Void process(SQLiteDatabase db) {
                                        new PinningDataDao().updateResendFlag(
                                                db,
                                                mStoreId,
                                                ResendFlag.RESEND_UNNECESSARY);
                                        return null;
                                    }
                                });
                    }
                    // 全ピン止め状態更新リクエストを送信
                    MessagePinningUpdateRequestService.sendAllPinningStatusUpdateRequest(context, null);
                    break;
                // For these codes the resend flag records which call to repeat: mPinningFlag 1
                // gives RESEND_PINNING_REGISTER, 0 gives RESEND_PINNING_UNREGISTER.
                case ERR_OTHER:
                case ERR_USER_UN_AUTHENTICATED:
                case ERR_INTERNAL_SYSTEM:
                case ERR_RESPONSE_PARSE_NG:
                case ERR_TIME_OUT:
                    if (!TextUtils.isEmpty(mStoreId)) {
                        DatabaseExecutor.execute(
                                context,
                                new DatabaseExecutor.DatabaseCallback<Void>() {
                                    @Override
                                    public Void process(SQLiteDatabase db) {
                                        new PinningDataDao().updateResendFlag(
                                                db,
                                                mStoreId,
                                                mPinningFlag == 1
                                                        ? ResendFlag.RESEND_PINNING_REGISTER
                                                        : ResendFlag.RESEND_PINNING_UNREGISTER);
                                        return null;
                                    }
                                });
                    }
                    break;
                // Other codes write nothing to the database but still count down below.
                default:
                    break;
            }
            // Releases the thread waiting in executePinningStatusUpdateRequest.
            mCountDownLatch.countDown();
        }
    }

    /**
     * Builds the retry from the current mStoreId, mIsPinning and mTaskWaitingLatch; authStatus and
     * authResult go to the retry constructor, while isAuth is only logged.
     */
    private final DpointSdkContextInterface.DpointAuthCheckListener mAuthCheckListener
            = new DpointSdkContextInterface.DpointAuthCheckListener() {

        @Override
        public void onResult(int authStatus, boolean authResult, boolean isAuth) {
            AppLogger.debug(TAG,
                    "CheckedAuth: authResult = " + authResult + " authStatus = " + authStatus + " isAuth = " + isAuth);
            PinningStatusUpdateRequestAsyncTask task =
                    new PinningStatusUpdateRequestAsyncTask(
                            MessagePinningUpdateOneRequestService.this,
                            MessagePinningUpdateOneRequestService.this,
                            mStoreId,
                            mIsPinning ? 1 : 0,
                            mTaskWaitingLatch,
                            authStatus,
                            authResult);

            // リクエスト処理を行う
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            AppLogger.debug(TAG, "PinningStatusUpdateRequestAsyncTask retry start");
        }
    };

    /**
     * Reached from the unauthenticated result path; with no SDK context there is no retry, so the
     * latch is counted down here.
     */
    private void executeAuth() {
        DocomoApplication application = DocomoApplication.getInstance();
        DpointSdkContextInterface sdkContext = application.getSdkContext();
        if (sdkContext == null) {
            // 初期化されていない場合.
            mTaskWaitingLatch.countDown();
            AppLogger.warn(TAG, "sdk interface un initialize");
            return;
        }

        // 認証状態を確認する
        sdkContext.checkAuthService(mAuthCheckListener);
    }


    /**
     * A fresh latch is created per call, and the await below keeps onHandleCommand from returning
     * until the task, its retry, or executeAuth has counted it down.
     */
    private void executePinningStatusUpdateRequest() {
        if ((mStoreId == null) || TextUtils.isEmpty(mStoreId)) {
            return;
        }
        mTaskWaitingLatch = new CountDownLatch(WAIT_TASK_COUNT);

        PinningStatusUpdateRequestAsyncTask task =
                new PinningStatusUpdateRequestAsyncTask(
                        MessagePinningUpdateOneRequestService.this,
                        MessagePinningUpdateOneRequestService.this,
                        mStoreId,
                        mIsPinning ? 1 : 0,
                        mTaskWaitingLatch);

        // リクエスト処理を行う
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        AppLogger.debug(TAG, "PinningStatusUpdateRequestAsyncTask start");

        try {
            // リクエスト処理が完了するまで待機
            mTaskWaitingLatch.await();
        } catch (InterruptedException e) {
            // On interruption the wait ends and onHandleCommand returns while the task may still
            // be running.
            AppLogger.error(TAG, "await error", e);
        }
    }

    /**
     * メッセージピン止めリクエスト処理を開始する.
     */
    public static void sendPinningStatusUpdateRequest(Context context, String storeId, boolean isPinning) {
        // Entry point for callers; the ID and flag travel as intent extras and are read back in
        // parseIntentToBundle.
        AppLogger.debug(TAG, "sendPinningStatusUpdateRequest : " + storeId + ", isPinning : " + isPinning);
        // Serviceの起動
        Intent intent = new Intent(context, MessagePinningUpdateOneRequestService.class);
        intent.putExtra(EXTRA_KEY_MESSAGE_PINNING_UPDATE_STORE_ID, storeId);
        intent.putExtra(EXTRA_KEY_MESSAGE_PINNING_UPDATE_PINNING_FLAG, isPinning);
        context.startService(intent);
    }

    @Override
    protected void onHandleCommand(Bundle extra) {
        AppLogger.debug(TAG, "onHandleCommand : ");
        // parseIntentToBundle returns null only for a null intent.
        if (null == extra) {
            return;
        }
        mStoreId
                = extra.getString(EXTRA_KEY_MESSAGE_PINNING_UPDATE_STORE_ID);
        AppLogger.debug(TAG, "onHandleCommand : storeId : " + mStoreId);
        mIsPinning
                = extra.getBoolean(EXTRA_KEY_MESSAGE_PINNING_UPDATE_PINNING_FLAG);
        AppLogger.debug(TAG, "onHandleCommand : isPinning : " + mIsPinning);

        // An empty or missing store ID ends handling before any reset or request.
        if (TextUtils.isEmpty(mStoreId)) {
            return;
        }

        // Runs only when a request is actually about to be sent.
        DocomoApplication.getInstance().resetApiCompletedFlag();
        // ピン止めリクエスト処理を行う
        executePinningStatusUpdateRequest();
    }

    @Override
    protected Bundle parseIntentToBundle(Intent intent) {
        if (null == intent) {
            return null;
        }
        // BundleにStoreIDとピン止めフラグを格納

        Bundle extra = new Bundle();

        extra.putString(
                EXTRA_KEY_MESSAGE_PINNING_UPDATE_STORE_ID,
                intent.getStringExtra(EXTRA_KEY_MESSAGE_PINNING_UPDATE_STORE_ID));

        // A missing flag defaults to false, i.e. unpinning; a missing store ID is stored as null
        // and later rejected in onHandleCommand.
        extra.putBoolean(
                EXTRA_KEY_MESSAGE_PINNING_UPDATE_PINNING_FLAG,
                intent.getBooleanExtra(EXTRA_KEY_MESSAGE_PINNING_UPDATE_PINNING_FLAG, false));

        return extra;
    }
}
