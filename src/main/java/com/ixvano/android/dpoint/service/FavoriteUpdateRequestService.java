/*
 * Sends one favorite register or unregister request for a single coupon or store to the API, then
 * records in the database whether the request must be resent. Callers start the service through
 * the two static helpers. The intent extras are copied into a bundle, and the command handler
 * stores them in fields, starts the request task on the thread pool and blocks on a one-count
 * latch until the task's result handling releases it. When the first attempt reports an
 * unauthenticated user, the task hands off to an authentication check. That check's listener
 * starts one retry task with the same latch.
 */
package com.ixvano.android.dpoint.service;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.ApiResultCode;
import com.ixvano.android.dpoint.enumerate.CouponResendStatus;
import com.ixvano.android.dpoint.tasks.ApiAsyncTask;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

import com.ixvano.android.dpoint.database.DatabaseExecutor;

import app.util.AppLogger;

import dao.FavoriteResendStore;

/**
 * お気に入り更新リクエストサービス
 */
public class FavoriteUpdateRequestService extends AdvancedIntentService {
    /**
     * Used both as the log tag and, through the constructor, as the name passed to the base
     * service.
     */
    private static final String TAG = "dpoint " + FavoriteUpdateRequestService.class.getSimpleName();
    /**
     * These keys are shared by the static helpers, parseIntentToBundle and onHandleCommand, so all
     * three places must use the same key for each value.
     */
    private static final String EXTRA_KEY_FAVORITE_UPDATE_STORE_ID = "EXTRA_KEY_FAVORITE_UPDATE_STORE_ID";
    private static final String EXTRA_KEY_FAVORITE_UPDATE_COUPON_ID = "EXTRA_KEY_FAVORITE_UPDATE_COUPON_ID";
    private static final String EXTRA_KEY_FAVORITE_UPDATE_REGISTER_FLAG = "EXTRA_KEY_FAVORITE_UPDATE_REGISTER_FLAG";
    // 待機スレッド数
    private static final int WAITING_TASK_COUNT = 1;
    /**
     * Per-command state written by onHandleCommand and read again by the auth-check listener when
     * it builds the retry task, so these fields must still hold the current command's values when
     * the auth result arrives.
     */
    private String mStoreId;
    private String mCouponId;
    private boolean mIsRegister;
    // お気に入りステータス更新完了待機
    private CountDownLatch mTaskWaitingLatch;

    /**
     * 認証チェック結果を受けてお気に入りステータス更新を再実行する
     */
    private final DpointSdkContextInterface.DpointAuthCheckListener mAuthCheckListener =
            new DpointSdkContextInterface.DpointAuthCheckListener() {
                // Receives the auth-check outcome. errorCode and result are forwarded to the retry
                // constructor as authStatus and authResult. The retry reuses the current latch, so
                // the waiting onHandleCommand is released only when this second task finishes. A
                // retry task never asks for another auth check, which limits each command to one
                // retry.
                @Override
                public void onResult(final int errorCode, final boolean result, final boolean isAuth) {
                    AppLogger.d(TAG, "CheckedAuth: authResult = " + result + " authStatus = " + errorCode
                            + " isAuth = " + isAuth);
                    new FavoriteStatusUpdateRequestAsyncTask(FavoriteUpdateRequestService.this,
                            FavoriteUpdateRequestService.this, mCouponId, mStoreId, mIsRegister ? 1 : 0,
                            mTaskWaitingLatch, errorCode, result)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    AppLogger.d(TAG, "execute FavoriteStatusUpdateRequestAsyncTask retry.");
                }
            };

    /**
     * コンストラクタ
     */
    public FavoriteUpdateRequestService() {
        super(TAG);
    }

    /**
     * 認証チェックを実行
     */
    private void executeAuth() {
        // Only reached from handleApiResultCode after an unauthenticated first attempt, while the
        // latch is still held.
        final DpointSdkContextInterface sdkInterface = DocomoApplication.getInstance().getSdkContext();
        // Without an SDK interface no retry can run, so the latch is released here; otherwise
        // onHandleCommand would wait forever.
        if (sdkInterface == null) {
            mTaskWaitingLatch.countDown();
            AppLogger.w(TAG, "sdk interface un initialize");
            return;
        }
        // From here the latch is released by the retry task started in the listener, not by this
        // method.
        sdkInterface.checkAuthService(mAuthCheckListener);
    }

    /**
     * クーポンお気に入り更新リクエスト
     *
     * @param context    コンテキスト
     * @param couponId   クーポンID
     * @param isRegister お気に入り登録の場合true
     */
    public static void sendCouponStatusUpdateRequest(final Context context, final String couponId, final boolean isRegister) {
        AppLogger.d(TAG, "sendCouponStatusUpdateRequest : " + couponId + ", isRegister : " + isRegister);
        // Only the coupon ID goes into the intent, so the store ID reads back as null in the
        // bundle.
        final Intent sendIntent = new Intent(context, FavoriteUpdateRequestService.class);
        sendIntent.putExtra(EXTRA_KEY_FAVORITE_UPDATE_COUPON_ID, couponId);
        sendIntent.putExtra(EXTRA_KEY_FAVORITE_UPDATE_REGISTER_FLAG, isRegister);
        context.startService(sendIntent);
    }

    /**
     * 店舗お気に入り更新リクエスト
     *
     * @param context    コンテキスト
     * @param storeId    店舗ID
     * @param isRegister お気に入り登録の場合true
     */
    public static void sendStoreStatusUpdateRequest(final Context context, final String storeId, final boolean isRegister) {
        AppLogger.d(TAG, "sendStoreStatusUpdateRequest : " + storeId + ", isRegister : " + isRegister);
        // Only the store ID is set. If a bundle held both IDs, the coupon branch would win in
        // handleApiResultCode, so this path relies on the coupon ID being absent.
        final Intent sendIntent = new Intent(context, FavoriteUpdateRequestService.class);
        sendIntent.putExtra(EXTRA_KEY_FAVORITE_UPDATE_STORE_ID, storeId);
        sendIntent.putExtra(EXTRA_KEY_FAVORITE_UPDATE_REGISTER_FLAG, isRegister);
        context.startService(sendIntent);
    }

    /**
     * Handles one command synchronously: it returns only after the latch is counted down, so the
     * request and its database updates complete inside this call.
     */
    @Override
    protected void onHandleCommand(final Bundle bundle) {
        AppLogger.d(TAG, "onHandleCommand : ");
        // A null bundle comes from parseIntentToBundle when the intent is null.
        if (bundle == null) {
            return;
        }
        mStoreId = bundle.getString(EXTRA_KEY_FAVORITE_UPDATE_STORE_ID);
        mCouponId = bundle.getString(EXTRA_KEY_FAVORITE_UPDATE_COUPON_ID);
        // A missing flag reads as false, which turns the request into an unregister (favorite flag
        // 0).
        mIsRegister = bundle.getBoolean(EXTRA_KEY_FAVORITE_UPDATE_REGISTER_FLAG);
        AppLogger.d(TAG, "onHandleCommand : storeId : " + mStoreId);
        AppLogger.d(TAG, "onHandleCommand : couponId : " + mCouponId);
        AppLogger.d(TAG, "onHandleCommand : isRegister : " + mIsRegister);
        // 店舗IDとクーポンIDどちらも無い場合は何もしない
        if (TextUtils.isEmpty(mStoreId) && TextUtils.isEmpty(mCouponId)) {
            return;
        }
        // A fresh latch for each command. The single count matches the one task that ends the
        // flow, whether that is the first attempt or the retry.
        mTaskWaitingLatch = new CountDownLatch(WAITING_TASK_COUNT);
        // お気に入りステータス更新リクエスト処理を開始
        new FavoriteStatusUpdateRequestAsyncTask(this, this, mCouponId, mStoreId,
                mIsRegister ? 1 : 0, mTaskWaitingLatch).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        AppLogger.d(TAG, "execute FavoriteStatusUpdateRequestAsyncTask.");
        // If the wait is interrupted, the method logs and returns while the task may still be
        // running; that task later counts down a latch no one is waiting on.
        try {
            // 通信処理が終わるまで待機する
            mTaskWaitingLatch.await();
        } catch (InterruptedException e) {
            AppLogger.e(TAG, "await error", e);
        }
    }

    @Override
    protected Bundle parseIntentToBundle(final Intent intent) {
        // A null intent yields a null bundle, and the register flag defaults to false.
        Bundle resultBundle = null;
        if (intent != null) {
            resultBundle = new Bundle();
            resultBundle.putString(EXTRA_KEY_FAVORITE_UPDATE_COUPON_ID, intent.getStringExtra(EXTRA_KEY_FAVORITE_UPDATE_COUPON_ID));
            resultBundle.putString(EXTRA_KEY_FAVORITE_UPDATE_STORE_ID, intent.getStringExtra(EXTRA_KEY_FAVORITE_UPDATE_STORE_ID));
            resultBundle.putBoolean(EXTRA_KEY_FAVORITE_UPDATE_REGISTER_FLAG,
                    intent.getBooleanExtra(EXTRA_KEY_FAVORITE_UPDATE_REGISTER_FLAG, false));
        }
        return resultBundle;
    }

    /**
     * お気に入りステータス更新リクエストを行うタスク
     */
    private static class FavoriteStatusUpdateRequestAsyncTask extends ApiAsyncTask {
        /**
         * Kept in the task so the database callbacks use this request's IDs and flag rather than
         * the mutable service fields.
         */
        private final String mCouponId;
        private final String mStoreId;
        private final int mFavoriteFlag;
        private final CountDownLatch mCountDownLatch;
        /**
         * Set from needAuthCheck() for a first attempt and fixed to false for a retry.
         */
        private final boolean mNeedAuthCheck;
        /**
         * Held weakly so the task does not keep the service alive; if the service is gone when the
         * result arrives, the latch is still released.
         */
        private final WeakReference<FavoriteUpdateRequestService> mParentRef;

        /**
         * コンストラクタ
         *
         * @param context        コンテキスト
         * @param favoriteUpdateRequestService サービス
         * @param couponId       クーポンID
         * @param storeId        店舗ID
         * @param favoriteFlag   切り替え先のステータス
         * @param countDownLatch ロック
         */
        FavoriteStatusUpdateRequestAsyncTask(final Context context, final FavoriteUpdateRequestService favoriteUpdateRequestService, final String couponId, final String storeId,
                                             final int favoriteFlag, final CountDownLatch countDownLatch) {
            super(context, couponId, storeId, favoriteFlag);
            mParentRef = new WeakReference<>(favoriteUpdateRequestService);
            mCouponId = couponId;
            mStoreId = storeId;
            mFavoriteFlag = favoriteFlag;
            mCountDownLatch = countDownLatch;
            mNeedAuthCheck = needAuthCheck();
        }

        /**
         * コンストラクタ（認証チェック後の再実行用）
         *
         * @param context            コンテキスト
         * @param favoriteUpdateRequestService     サービス
         * @param couponId           クーポンID
         * @param storeId            店舗ID
         * @param favoriteFlag       切り替え先のステータス
         * @param countDownLatch     ロック
         * @param authStatus         認証ステータス
         * @param authResult         認証結果
         */
        FavoriteStatusUpdateRequestAsyncTask(final Context context, final FavoriteUpdateRequestService favoriteUpdateRequestService, final String couponId, final String storeId,
                                             final int favoriteFlag, final CountDownLatch countDownLatch,
                                             final int authStatus, final boolean authResult) {
            // Passes the auth-check status and result to the base task for the retried request.
            super(context, couponId, storeId, favoriteFlag, authStatus, authResult);
            AppLogger.d(TAG, "FavoriteStatusUpdateRequestAsyncTask is retry");
            mParentRef = new WeakReference<>(favoriteUpdateRequestService);
            mCouponId = couponId;
            mStoreId = storeId;
            mFavoriteFlag = favoriteFlag;
            mCountDownLatch = countDownLatch;
            mNeedAuthCheck = false;
        }

        /**
         * The base task's own post-execute step runs first, then the result code is turned into
         * database updates and the latch is released or handed off.
         */
        @Override
        protected void onPostExecute(final Void v) {
            super.onPostExecute(v);
            handleApiResultCode();
        }

        /**
         * API結果コードに応じて再送ステータスを更新する
         */
        private void handleApiResultCode() {
            // サービス
            FavoriteUpdateRequestService service = mParentRef == null ? null : mParentRef.get();

            // Each early exit still counts down, because onHandleCommand is blocked on the latch.
            if (service == null) {
                AppLogger.w(TAG, "Service is Cleared.");
                mCountDownLatch.countDown();
                return;
            }
            // コンテキスト
            Context context = service.getApplicationContext();
            if (context == null) {
                AppLogger.w(TAG, "Context is Cleared.");
                mCountDownLatch.countDown();
                return;
            }

            // Returns without counting down; the latch stays held until executeAuth or the retry
            // releases it. A retry never takes this branch because its mNeedAuthCheck is false, so
            // a second unauthenticated result is recorded for resend below.
            if (mNeedAuthCheck && mApiResultCode == ApiResultCode.ERR_USER_UN_AUTHENTICATED) {
                service.executeAuth();
                return;
            }

            // In both outcomes the coupon ID is checked first, so a request carrying both IDs
            // updates only the coupon row.
            switch (mApiResultCode) {
                case API_RESULT_OK:
                    // A successful request needs no resend, so the row is marked
                    // RESEND_UNNECESSARY.
                    if (!TextUtils.isEmpty(mCouponId)) {
                        // クーポンお気に入りステータス更新再送対象から除外
                        DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Void>() {
                            @Override
                            public Void process(final SQLiteDatabase writableDatabase) {
                                final FavoriteResendStore favoriteResendStore = new FavoriteResendStore();
                                favoriteResendStore.updateCouponStatus(writableDatabase, mCouponId, CouponResendStatus.RESEND_UNNECESSARY);
                                return null;
                            }
                        });
                    } else if (!TextUtils.isEmpty(mStoreId)) {
                        // 店舗お気に入りステータス更新再送対象から除外
                        DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Void>() {
                            @Override
                            public Void process(final SQLiteDatabase writableDatabase) {
                                final FavoriteResendStore favoriteResendStore = new FavoriteResendStore();
                                favoriteResendStore.updateStoreStatus(writableDatabase, mStoreId, CouponResendStatus.RESEND_UNNECESSARY);
                                return null;
                            }
                        });
                    }
                    // These three all-item helpers are started with a null second argument after
                    // every success, even when neither ID branch matched.
                    FavoriteStoreUpdateRequestService.sendAllStoreStatusUpdateRequest(context, null);
                    FavoriteCouponUpdateRequestService.sendAllCouponStatusUpdateRequest(context, null);
                    CouponUpdateResendRequestService.sendAllCouponUpdateRequest(context, null);
                    break;
                // These failures mark the row for resend in the intended direction. For example,
                // mIsRegister true gives flag 1 and RESEND_FAVORITE_REGISTER; false gives flag 0
                // and RESEND_FAVORITE_UNREGISTER.
                case ERR_OTHER:
                case ERR_USER_UN_AUTHENTICATED:
                case ERR_INTERNAL_SYSTEM:
                case ERR_RESPONSE_PARSE_NG:
                case ERR_TIME_OUT:
                    if (!TextUtils.isEmpty(mCouponId)) {
                        // クーポンお気に入りステータス更新を再送対象に設定
                        DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Void>() {
                            @Override
                            public Void process(final SQLiteDatabase writableDatabase) {
                                final FavoriteResendStore favoriteResendStore = new FavoriteResendStore();
                                favoriteResendStore.updateCouponStatus(writableDatabase, mCouponId,
                                        mFavoriteFlag == 1
                                                ? CouponResendStatus.RESEND_FAVORITE_REGISTER
                                                : CouponResendStatus.RESEND_FAVORITE_UNREGISTER);
                                return null;
                            }
                        });
                    } else if (!TextUtils.isEmpty(mStoreId)) {
                        // 店舗お気に入りステータス更新を再送対象に設定
                        DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Void>() {
                            @Override
                            public Void process(final SQLiteDatabase writableDatabase) {
                                final FavoriteResendStore favoriteResendStore = new FavoriteResendStore();
                                favoriteResendStore.updateStoreStatus(writableDatabase, mStoreId,
                                        mFavoriteFlag == 1
                                                ? CouponResendStatus.RESEND_FAVORITE_REGISTER
                                                : CouponResendStatus.RESEND_FAVORITE_UNREGISTER);
                                return null;
                            }
                        });
                    }
                    break;
                // Other result codes change nothing in the database but still release the latch
                // below.
                default:
                    break;
            }
            // Reached by every path that did not return early, which unblocks onHandleCommand.
            mCountDownLatch.countDown();
        }
    }
}
