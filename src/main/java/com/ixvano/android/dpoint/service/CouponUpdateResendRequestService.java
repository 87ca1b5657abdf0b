/*
 * Re-sends each coupon ID held in the resend list of CouponNewArrivalStore, one at a time, and
 * removes each ID whose reply is success or one of the listed coupon errors.
 * sendAllCouponUpdateRequest registers an optional caller latch and starts the service only while
 * the app is in the foreground. onHandleCommand then loads the list, runs a
 * CouponUpdateRequestAsyncTask for each ID, waits on a fresh one-count latch for its result, and
 * stops at the first failure. An unauthenticated first reply goes through executeAuth and the SDK
 * auth check, whose callback starts a retry task for the same ID. After a pass, every registered
 * caller latch is counted down and the list is emptied.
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import com.ixvano.android.dpoint.data.CouponNewArrivalStore;

import app.util.AppLogger;

/**
 * クーポン利用更新の再送Service。
 */
public class CouponUpdateResendRequestService extends OrderProcessBaseService {

    private static final String TAG = "dpoint " + CouponUpdateResendRequestService.class.getSimpleName();
    private static final int WAITING_TASK_COUNT = 1;
    /**
     * This is static so each caller's latch is kept from its call to sendAllCouponUpdateRequest,
     * along with those of earlier calls, until onHandleCommand counts them down once, after an
     * empty list or after the loop.
     */
    private static final List<CountDownLatch> mResendTaskWaitingLatches = new ArrayList<>();
    /**
     * Replaced for each coupon in the loop. The listeners read this field when they fire, and it
     * still holds the current coupon's latch because the loop waits on it before creating the next
     * one.
     */
    private CountDownLatch mTaskWaitLatch;
    private String mCouponId;
    /**
     * Written by a listener just before countDown and read after await returns, so the latch makes
     * the write visible to the looping thread. A false value stops the loop.
     */
    private boolean mTaskResult;
    /**
     * True for the length of a pass in onHandleCommand; isProcessableNextIntent reports the
     * inverse.
     */
    private boolean mIsRunning = false;
    /**
     * Matches the first-attempt listener but passes the SDK's authStatus and authResult to the
     * retry constructor. That constructor sets mNeedAuthCheck to false, so a second
     * unauthenticated reply counts as a failure instead of starting another auth round.
     */
    private final DpointSdkContextInterface.DpointAuthCheckListener mAuthCheckListener = new DpointSdkContextInterface.DpointAuthCheckListener() {
        @Override
        public void onResult(final int authStatus, final boolean authResult, final boolean isAuth) {
            AppLogger.d(TAG, "CheckedAuth: authResult = " + authResult
                    + " authStatus = " + authStatus
                    + " isAuth = " + isAuth);
            final String couponId = mCouponId;
            final CouponUpdateRequestAsyncTask.TaskResultListener listener = new CouponUpdateRequestAsyncTask.TaskResultListener() {
                @Override
                public void onTaskFinished(boolean isSuccess) {
                    mTaskResult = isSuccess;
                    mTaskWaitLatch.countDown();
                }
            };
            new CouponUpdateRequestAsyncTask(CouponUpdateResendRequestService.this,
                    CouponUpdateResendRequestService.this, couponId, listener, authStatus, authResult)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            AppLogger.d(TAG, "sendCouponUpdateRequest retry : " + mCouponId);
        }
    };

    public CouponUpdateResendRequestService() {
        super(TAG);
    }

    private static class CouponUpdateRequestAsyncTask extends AsyncCouponTask {

        private interface TaskResultListener {
            void onTaskFinished(final boolean isSuccess);
        }

        private final WeakReference<CouponUpdateResendRequestService> mParentRef;
        private final TaskResultListener mListener;
        private final String mCouponId;
        private final boolean mNeedAuthCheck;

        /**
         * コンストラクタ。
         * @param context Context
         * @param parent CouponUpdateResendRequestService
         * @param couponId String
         * @param listener TaskResultListener
         */
        CouponUpdateRequestAsyncTask(final Context context,
                                     final CouponUpdateResendRequestService parent,
                                     final String couponId,
                                     final TaskResultListener listener) {
            super(context, couponId);
            AppLogger.d(TAG, "CouponUpdateRequestAsyncTask");
            mParentRef = new WeakReference<>(parent);
            mCouponId = couponId;
            mListener = listener;
            mNeedAuthCheck = needAuthCheck();
        }

        /**
         * コンストラクタ。リトライ用。
         * @param context Context
         * @param parent CouponUpdateResendRequestService
         * @param couponId String
         * @param listener TaskResultListener
         */
        CouponUpdateRequestAsyncTask(final Context context,
                                     final CouponUpdateResendRequestService parent,
                                     final String couponId,
                                     final TaskResultListener listener,
                                     final int authStatus,
                                     final boolean authResult) {
            super(context, couponId, authStatus, authResult);
            AppLogger.d(TAG, "CouponUpdateRequestAsyncTask isRetry");
            mParentRef = new WeakReference<>(parent);
            mCouponId = couponId;
            mListener = listener;
            mNeedAuthCheck = false;
        }

        /**
         * APIレスポンスコードの判定。
         */
        private void handleApiResultCode() {
            // Each early exit reports failure, so the waiting loop is released and the pass stops.
            final CouponUpdateResendRequestService parent = (mParentRef == null) ? null : mParentRef.get();
            if (parent == null) {
                AppLogger.i(TAG, "CouponUpdateResendRequestService is Cleared.");
                mListener.onTaskFinished(false);
                return;
            }

            final Context context = parent.getApplicationContext();
            if (context == null) {
                AppLogger.i(TAG, "Context is Cleared.");
                mListener.onTaskFinished(false);
                return;
            }
            // No listener call here; the loop keeps waiting until executeAuth or the retry task
            // reports.
            if (mNeedAuthCheck && ApiResultCode.ERR_USER_UN_AUTHENTICATED == mApiResultCode) {
                parent.executeAuth();
                return;
            }

            // Success and the listed coupon errors alike remove the ID from the resend list and
            // let the pass continue. Any other code, such as ERR_TIME_OUT, leaves the ID stored
            // and reports failure.
            boolean isSuccess = false;
            switch(mApiResultCode) {
                case ERR_COUPON_INVALID:
                case ERR_COUPON_NOT_FOUND:
                case ERR_COUPON_EXPIRED:
                case API_RESULT_OK:
                case ERR_PARAMETER_CHECK:
                    final CouponNewArrivalStore storage = new CouponNewArrivalStore(context);
                    storage.deleteResendCouponId(mCouponId);
                    isSuccess = true;
                    break;
                default:
                    break;
            }
            mListener.onTaskFinished(isSuccess);
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            handleApiResultCode();
        }
    }

    /**
     * Without an SDK context no retry is possible, so the current coupon is failed and its latch
     * released, which ends the pass.
     */
    private void executeAuth() {
        final DpointSdkContextInterface sdkInterface = DocomoApplication.getInstance().getSdkContext();
        if (sdkInterface == null) {
            mTaskResult = false;
            mTaskWaitLatch.countDown();
            AppLogger.i(TAG, "sdk interface un initialize");
            return;
        }

        sdkInterface.checkAuthService(mAuthCheckListener);
    }

    /**
     * Synchronized on the class, the same lock used by releaseWaitingLatches, so adding a latch
     * cannot interleave with the clear after a pass. A null waitingLatch only starts the service,
     * with nothing registered to wait on.
     */
    public static synchronized void sendAllCouponUpdateRequest(final Context context,
                                                  final CountDownLatch waitingLatch) {
        AppLogger.d(TAG, "sendAllCouponUpdateRequest()");

        final Intent intent = new Intent(context, CouponUpdateResendRequestService.class);
        // The latch is stored after this check, and the service is only started while the app is
        // in the foreground.
        if (!DocomoApplication.getInstance().isForeground()) {
            AppLogger.d(TAG, "sendAllCouponUpdateRequest() : App not foreground.");
            // The caller is released at once so it does not wait for a pass that is not started
            // here.
            if (waitingLatch != null) {
                waitingLatch.countDown();
            }
            return;
        }
        if (waitingLatch != null) {
            mResendTaskWaitingLatches.add(waitingLatch);
        }
        context.startService(intent);
    }

    /**
     * Intent受信時の処理。
     */
    @Override
    protected void onHandleCommand(final Bundle bundle) {
        AppLogger.d(TAG, "onHandleCommand : ");

        // Set before reading the store and cleared on both exits, so isProcessableNextIntent
        // reports false for the whole pass.
        mIsRunning = true;
        final CouponNewArrivalStore storage = new CouponNewArrivalStore(getApplicationContext());
        final ArrayList<String> couponIdList = storage.getResendCouponIdList();

        // 空の場合は終了
        if (couponIdList == null || couponIdList.isEmpty()) {
            AppLogger.d(TAG, "onHandleCommand : resend list empty");
            mIsRunning = false;
            // Waiting callers are released even though nothing was sent.
            releaseWaitingLatches();
            return;
        }
        AppLogger.d(TAG, "onHandleCommand : couponIdList.size() : " + couponIdList.size());

        // クーポンごとに送る
        for (String couponId : couponIdList) {
            // Empty entries are skipped without a request and do not change mTaskResult.
            if (TextUtils.isEmpty(couponId)) {
                continue;
            }

            // レスポンス待ち用
            mTaskWaitLatch = new CountDownLatch(WAITING_TASK_COUNT);

            mCouponId = couponId;

            // 送信
            new CouponUpdateRequestAsyncTask(this, this, couponId, new CouponUpdateRequestAsyncTask.TaskResultListener() {
                @Override
                public void onTaskFinished(final boolean isSuccess) {
                    mTaskResult = isSuccess;
                    mTaskWaitLatch.countDown();
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // 終わるまで待ち受け。明示的なタイムアウトが設定されていないので終了する
            // タイミングによっては処理が残ることもあるかも
            try {
                // Blocks until this coupon's listener fires. The listener runs from onPostExecute
                // on the main thread, so this loop must run on another thread.
                mTaskWaitLatch.await();
            } catch (InterruptedException e) {
                AppLogger.e(TAG, "await error", e);
            }
            // For example, with the list [A, B, C]: A answered with API_RESULT_OK is deleted, B
            // timing out ends the pass here, and B and C stay stored for the next call.
            if (!mTaskResult) {
                break;
            }
        }
        mIsRunning = false;
        // Runs whether the loop finished or broke early, so registered callers are released after
        // every pass that got past the empty check.
        releaseWaitingLatches();
        AppLogger.i(TAG, "all task done");

    }

    /**
     * Counts down and forgets the latches of all requests handed over so far.
     */
    private static synchronized void releaseWaitingLatches() {
        for (CountDownLatch latch : mResendTaskWaitingLatches) {
            latch.countDown();
        }
        mResendTaskWaitingLatches.clear();
    }

    @Override
    Bundle parseIntentToBundle(final Intent intent) {
        // No extras are needed, because onHandleCommand reads its work from the store and does not
        // use the bundle.
        return null;
    }

    @Override
    boolean isProcessableNextIntent() {
        return !mIsRunning;
    }
}
