/*
 * Sends a coupon-usage update for one coupon ID and, if it fails, stores that ID for a later
 * resend. sendCouponUseUpdateRequest starts the service with the ID as an extra, and
 * parseIntentToBundle copies it into a Bundle. onHandleCommand then starts a
 * CouponUpdateRequestSyncTask and blocks on a one-count latch until the outcome is handled. If the
 * first reply is ERR_USER_UN_AUTHENTICATED, the task leaves the latch alone and calls executeAuth,
 * whose SDK callback starts a second task that skips the auth check. The latch and the current
 * coupon ID are kept in fields so that the auth callback can reach them.
 */
package com.ixvano.android.dpoint.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.ApiResultCode;
import com.ixvano.android.dpoint.tasks.AsyncCouponTask;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

import com.ixvano.android.dpoint.data.CouponNewArrivalStore;

import app.util.AppLogger;

/**
 * クーポン利用情報更新Service。
 */
public class CouponUpdateRequestService extends AdvancedIntentService {

    private static final String TAG = "dpoint " + CouponUpdateRequestService.class.getSimpleName();
    private static final String EXTRA_KEY_COUPON_UPDATE_COUPON_ID = "EXTRA_KEY_COUPON_UPDATE_COUPON_ID";
    private static final int WAITING_TASK_COUNT = 1;
    /**
     * Created for each command with a count of one. Every path that reaches an outcome counts it
     * down once: handleApiResultCode in either task, or executeAuth when no SDK is available. That
     * single count-down is what lets onHandleCommand return.
     */
    private CountDownLatch mLatch;
    private String mCouponId;
    /**
     * Reads mCouponId and mLatch when the callback fires, so it serves whichever command is
     * waiting at that time. The retry task it starts passes the auth status and result on to
     * AsyncCouponTask and has mNeedAuthCheck false, so a second unauthenticated reply is stored
     * for resend instead of starting another auth check.
     */
    private final DpointSdkContextInterface.DpointAuthCheckListener mAuthCheckListener = new DpointSdkContextInterface.DpointAuthCheckListener() {
        @Override
        public void onResult(final int authStatus, final boolean authResult, final boolean isAuth) {
            AppLogger.d(TAG, "CheckedAuth: authResult = " + authResult
                    + " authStatus = " + authStatus
                    + " isAuth = " + isAuth);
            final String couponId = mCouponId;
            final CountDownLatch latch = mLatch;
            new CouponUpdateRequestSyncTask(CouponUpdateRequestService.this,
                    CouponUpdateRequestService.this, couponId, latch, authStatus, authResult)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            AppLogger.d(TAG, "CouponUpdateRequestSyncTask retry start : " + mCouponId);
        }
    };

    public CouponUpdateRequestService() {
        super(TAG);
    }

    private static class CouponUpdateRequestSyncTask extends AsyncCouponTask {

        private final WeakReference<CouponUpdateRequestService> mParentRef;
        private final CountDownLatch mCountDownLatch;
        private final String mCouponId;
        /**
         * Set at construction: the first attempt asks needAuthCheck(), and the retry constructor
         * always stores false. This limits the auth detour to one round per coupon.
         */
        private final boolean mNeedAuthCheck;

        /**
         * コンストラクタ。
         * @param context Context
         * @param parent CouponUpdateRequestService
         * @param countDownLatch CountDownLatch
         * @param couponId String
         */
        CouponUpdateRequestSyncTask(final Context context,
                                    final CouponUpdateRequestService parent,
                                    final String couponId,
                                    final CountDownLatch countDownLatch) {
            super(context, couponId);
            AppLogger.d(TAG, "CouponUpdateRequestSyncTask");
            mParentRef = new WeakReference<>(parent);
            mCountDownLatch = countDownLatch;
            mCouponId = couponId;
            mNeedAuthCheck = needAuthCheck();
        }

        /**
         * コンストラクタ。リトライ用。
         * @param context Context
         * @param parent CouponUpdateRequestService
         * @param countDownLatch CountDownLatch
         * @param couponId String
         */
        CouponUpdateRequestSyncTask(final Context context, final CouponUpdateRequestService parent,
                                    final String couponId,
                                    final CountDownLatch countDownLatch,
                                    final int authStatus, boolean authResult) {
            super(context, couponId, authStatus, authResult);
            AppLogger.d(TAG, "CouponUpdateRequestSyncTask isRetry");
            mParentRef = new WeakReference<>(parent);
            mCountDownLatch = countDownLatch;
            mCouponId = couponId;
            mNeedAuthCheck = false;
        }

        /**
         * APIレスポンスコードの判定。
         */
        private void handleApiResultCode() {
            // When the service object is gone there is nothing to report to, but the latch is
            // still counted down so the waiting onHandleCommand is released.
            final CouponUpdateRequestService parent = (mParentRef == null) ? null : mParentRef.get();
            if (parent == null) {
                AppLogger.i(TAG, "CouponUpdateRequestService is Cleared.");
                mCountDownLatch.countDown();
                return;
            }

            final Context context = parent.getApplicationContext();
            // An empty coupon ID is released the same way and nothing is stored.
            if (context == null || TextUtils.isEmpty(mCouponId)) {
                AppLogger.i(TAG, "Context is Cleared.");
                mCountDownLatch.countDown();
                return;
            }

            // Returning here without counting down keeps onHandleCommand waiting while executeAuth
            // and the retry task take over.
            if (mNeedAuthCheck && ApiResultCode.ERR_USER_UN_AUTHENTICATED == mApiResultCode) {
                parent.executeAuth();
                return;
            }

            // The listed failure codes save the ID through addResendCouponId for a later resend.
            // For example, ERR_TIME_OUT stores the ID, while API_RESULT_OK or any other unlisted
            // code falls to default and stores nothing. Both routes end in the single countDown
            // below.
            switch(mApiResultCode) {
                case ERR_TIME_OUT:
                case ERR_USER_UN_AUTHENTICATED:
                case ERR_INTERNAL_SYSTEM:
                case ERR_NETWORK_NOT_CONNECTED:
                case ERR_OTHER:
                    final CouponNewArrivalStore storage = new CouponNewArrivalStore(context);
                    storage.addResendCouponId(mCouponId);
                    break;
                default:
                    break;
            }
            mCountDownLatch.countDown();
        }

        /**
         * AsyncTask calls this on the main thread, so the latch count-down and any executeAuth
         * call happen there.
         */
        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            handleApiResultCode();
        }
    }

    /**
     * Reached only from a first-attempt task that got ERR_USER_UN_AUTHENTICATED. Without an SDK
     * context no retry is possible, so the latch is released here; otherwise the outcome arrives
     * later through mAuthCheckListener.
     */
    private void executeAuth() {
        final DpointSdkContextInterface sdkInterface = DocomoApplication.getInstance().getSdkContext();
        if (sdkInterface == null) {
            mLatch.countDown();
            AppLogger.i(TAG, "sdk interface un initialize");
            return;
        }

        sdkInterface.checkAuthService(mAuthCheckListener);
    }

    /**
     * クーポン利用更新リクエストを送るServiceを起動する。
     * @param context コンテキスト
     * @param couponId クーポンID
     */
    public static void sendCouponUseUpdateRequest(final Context context,
                                                  final String couponId) {
        AppLogger.d(TAG, "sendCouponUseUpdateRequest : " + couponId);

        Intent intent = new Intent(context, CouponUpdateRequestService.class);
        intent.putExtra(EXTRA_KEY_COUPON_UPDATE_COUPON_ID, couponId);
        context.startService(intent);
    }

    /**
     * Intent受信時の処理。
     */
    @Override
    protected void onHandleCommand(final Bundle bundle) {
        AppLogger.d(TAG, "onHandleCommand");

        if (bundle == null) {
            return;
        }

        // A missing or empty ID ends the command before any latch or task is created.
        mCouponId = bundle.getString(EXTRA_KEY_COUPON_UPDATE_COUPON_ID);
        if (mCouponId == null || TextUtils.isEmpty(mCouponId)) {
            return;
        }

        // レスポンス待ち用
        mLatch = new CountDownLatch(WAITING_TASK_COUNT);

        // 送信
        new CouponUpdateRequestSyncTask(this, this, mCouponId, mLatch)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        AppLogger.d(TAG, "CouponUpdateRequestSyncTask start : " + mCouponId);

        // 終わるまで待ち受け。明示的なタイムアウトが設定されていないので終了する
        // タイミングによっては処理が残ることもあるかも
        try {
            // Blocks the handling thread until a count-down. The count-down comes from
            // onPostExecute on the main thread, so this method must run off the main thread.
            mLatch.await();
        } catch (InterruptedException e) {
            AppLogger.e(TAG, "await error", e);
        }

        AppLogger.d(TAG, "mLatch.await() finished, couponId : " + mCouponId);
    }

    @Override
    protected Bundle parseIntentToBundle(final Intent intent) {
        // A null intent yields a null Bundle, which onHandleCommand treats as nothing to do.
        if (intent == null) {
            return null;
        }

        final Bundle bundle = new Bundle();
        bundle.putString(EXTRA_KEY_COUPON_UPDATE_COUPON_ID,
                intent.getStringExtra(EXTRA_KEY_COUPON_UPDATE_COUPON_ID));
        return bundle;
    }
}
