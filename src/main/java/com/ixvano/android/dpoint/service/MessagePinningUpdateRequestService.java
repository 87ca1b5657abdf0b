/*
 * Resends pinning statuses that are still flagged for resend to the server, one record at a time,
 * on the base service's handler thread. The static entry point queues a caller's latch and starts
 * the service. The service then loads the resend targets from the database. For each record it
 * starts a PinningStatusUpdateRequestAsyncTask and blocks on a one-count latch until that task, or
 * the auth-check retry it may trigger, reports a result. A pass stops at its first failed record,
 * and the queued latches are released at either exit of onHandleCommand; mPinningData,
 * mTaskWaitLatch and mTaskResult carry the current record between the loop and the callbacks.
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

import com.ixvano.android.dpoint.analytics.AnalyticsScreenKind;
import com.ixvano.android.dpoint.analytics.PerformanceTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import model.PinningData;

import com.ixvano.android.dpoint.database.DatabaseExecutor;

import app.util.AppLogger;

import dao.PinningDataDao;

/**
 * 再送が必要なピンニング状態をサーバーへ送信するサービス
 *
 */
public class MessagePinningUpdateRequestService extends OrderProcessBaseService {
    private static final String TAG = "dpoint " + MessagePinningUpdateRequestService.class.getSimpleName();
    /**
     * Set for the whole of onHandleCommand; isProcessableNextIntent reads it, so a start that
     * arrives during a pass becomes a stop message instead of a second pass.
     */
    private boolean mIsRunning = false;
    /**
     * Outcome of the latest record, written by a listener before it counts mTaskWaitLatch down;
     * the countdown/await pair makes this write visible to the waiting loop.
     */
    private boolean mTaskResult;
    /**
     * Static so the static entry point can hand over the callers' latches before the service
     * instance exists. Each request adds its latch, so one that arrives while an earlier caller
     * still waits does not take its place. A request that is skipped or fails to start counts its
     * own down; the others are counted down when a pass ends.
     */
    private static final List<CountDownLatch> mResendTaskWaitingLatches = new ArrayList<>();
    /**
     * Recreated for each record and counted down by whichever of the task listener, executeAuth or
     * mAuthCheckListener ends that record.
     */
    private CountDownLatch mTaskWaitLatch;
    /**
     * Record in flight, kept so mAuthCheckListener can rebuild the request for the same store
     * after an auth check.
     */
    private PinningData mPinningData;

    private static final int WAITING_TASK_COUNT = 1;
    private final List<PinningData> mPinningInfoList = new ArrayList<>();

    public MessagePinningUpdateRequestService() {
        super(TAG);
    }

    /**
     * Runs after the SDK auth check started by executeAuth and resends the current record with the
     * auth status and result passed on to the task.
     */
    private final DpointSdkContextInterface.DpointAuthCheckListener mAuthCheckListener = new DpointSdkContextInterface.DpointAuthCheckListener() {
        @Override
        public void onResult(int authStatus, boolean authResult, boolean isAuth) {
            AppLogger.debug(TAG,"CheckedAuth: authResult = " + authResult + " authStatus = " + authStatus + " isAuth = " + isAuth);
            // Without a store id there is nothing to resend, so the record ends here and
            // mTaskResult keeps its earlier value.
            if (mPinningData == null || mPinningData.getStoreId() == null) {
                AppLogger.warn(TAG,"mPinningData is null");
                mTaskWaitLatch.countDown();
                return;
            }
            String storeId = mPinningData.getStoreId();
            String pinningStatus = String.valueOf(mPinningData.getPinningStatus());
            PinningStatusUpdateRequestAsyncTask.TaskResultListener listener = new PinningStatusUpdateRequestAsyncTask.TaskResultListener() {
                @Override
                public void onTaskFinished(boolean result) {
                    mTaskResult = result;
                    mTaskWaitLatch.countDown();
                }
            };
            // The retry's own listener ends the same record through mTaskWaitLatch, so the loop
            // stays blocked until it finishes.
            PinningStatusUpdateRequestAsyncTask task = new PinningStatusUpdateRequestAsyncTask(
                    MessagePinningUpdateRequestService.this, MessagePinningUpdateRequestService.this, storeId, pinningStatus, listener, authStatus, authResult);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };

    /**
     * Sends one pinning status and, on completion, updates the resend flag and reports true or
     * false to a listener; the service is held weakly so the task does not keep it reachable, and
     * a cleared service reports false.
     */
    private static class PinningStatusUpdateRequestAsyncTask extends PinningStatusUpdateTask {
        private final WeakReference<MessagePinningUpdateRequestService> mParentRef;
        private final String mStoreId;
        private final TaskResultListener mListener;

        PinningStatusUpdateRequestAsyncTask(Context context, MessagePinningUpdateRequestService service,
                                            String order, String pinningStatus, TaskResultListener listener) {
            super(context, order, pinningStatus);
            mParentRef = new WeakReference<>(service);
            // The store id is passed as the request's order argument and is also the key for the
            // resend flag update.
            mStoreId = order;
            mListener = listener;
        }

        PinningStatusUpdateRequestAsyncTask(Context context, MessagePinningUpdateRequestService service,
                                            String order, String pinningStatus, TaskResultListener listener,
                                            int authStatus, boolean authResult) {
            super(context, order, pinningStatus, authStatus, authResult);
            mParentRef = new WeakReference<>(service);
            mStoreId = order;
            mListener = listener;
        }

        /**
         * APIからの結果コード(mApiResultCode)をもとに処理を行う
         * 処理結果を出力パラメータ(mListener)に格納し、OKまたはNG判定ができるようにする
         */
        private void handleApiResultCode() {
            boolean okFlag = false;
            MessagePinningUpdateRequestService service = null;
            if (mParentRef != null) {
                service = mParentRef.get();
            }
            if (service == null) {
                AppLogger.warn(TAG,"Service is Cleared.");
                mListener.onTaskFinished(false);
                return;
            }
            Context context = service.getApplicationContext();
            if (context == null) {
                AppLogger.warn(TAG,"Context is Cleared.");
                mListener.onTaskFinished(false);
                return;
            }
            // An unauthenticated reply on a task that needs an auth check does not report here;
            // executeAuth or the retry it leads to counts the latch down instead.
            if (mNeedAuthCheck && mApiResultCode == ApiResultCode.ERR_USER_UN_AUTHENTICATED) {
                service.executeAuth();
                return;
            }
            // OK, parameter-check and store-not-found replies all end the record: its flag becomes
            // RESEND_UNNECESSARY and true is reported. Any other code reports false, which stops
            // the rest of the pass.
            switch (mApiResultCode) {
                case API_RESULT_OK:
                case ERR_PARAMETER_CHECK:
                case ERR_STORE_NOT_FOUND:
                    DatabaseExecutor.executeTransaction(context, new DatabaseExecutor.DatabaseCallback<Void>() {
                        @Override
                        public Void process(SQLiteDatabase database) {
                            PinningDataDao pinningDataDao = new PinningDataDao();
                            pinningDataDao.updateResendFlag(database, mStoreId, ResendFlag.RESEND_UNNECESSARY);
                            return null;
                        }
                    });
                    okFlag = true;
                    break;
            }
            mListener.onTaskFinished(okFlag);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            handleApiResultCode();
        }

        private interface TaskResultListener {
            void onTaskFinished(boolean result);
        }
    }

    /**
     * Without an SDK context the record fails at once; otherwise mAuthCheckListener resends it
     * when the check answers.
     */
    private void executeAuth() {
        DpointSdkContextInterface dpointSdkContextInterface = DocomoApplication.getInstance().getSdkContext();
        if (dpointSdkContextInterface == null) {
            AppLogger.warn(TAG, "sdk interface un initialize");
            mTaskResult = false;
            mTaskWaitLatch.countDown();
            return;
        }
        dpointSdkContextInterface.checkAuthService(mAuthCheckListener);
    }

    /**
     * ServiceにIntentを送ってバックグラウンドで再送処理を呼び出す
     *
     * @param context コンテキスト
     * @param sync 処理完了時にカウントダウンされるラッチ
     */
    public static synchronized void sendAllPinningStatusUpdateRequest( Context context, CountDownLatch sync) {
        final String EXCEPTION_STRING = "sendAllPinningStatusUpdateRequest error";
        AppLogger.debug(TAG, "sendAllPinningStatusUpdateRequest()");

        Intent intent = new Intent(context, MessagePinningUpdateRequestService.class);

        // In the background the request is skipped and the caller released at once, so nothing is
        // queued.
        if (!DocomoApplication.getInstance().isForeground()) {
            AppLogger.debug(TAG, "sendAllPinningStatusUpdateRequest() : App not foreground.");
            // 呼び出し自体をスキップしてカウントダウンだけ実施
            if (null != sync) {
                sync.countDown();
            }
            return;
        }
        // Queued before startService so the pass it starts, or one already running, will release
        // it.
        if (null != sync) {
            mResendTaskWaitingLatches.add(sync);
        }
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            if (null != sync) {
                mResendTaskWaitingLatches.remove(sync);
                sync.countDown();
            }
            AppLogger.error(TAG, EXCEPTION_STRING, e);
        }
    }
    @Override
    protected void onHandleCommand(Bundle bundle) {
        AppLogger.debug(TAG, "onHandleCommand : ");
        // Set before the query so a start arriving during it is already refused.
        mIsRunning = true;
        mPinningInfoList.clear();
        mPinningInfoList.addAll(DatabaseExecutor.executeQuery(getApplicationContext(), new DatabaseExecutor.DatabaseCallback<List<PinningData>>() {
            @Override
            public List<PinningData> process(SQLiteDatabase database) {
                PinningDataDao pinningDataDao = new PinningDataDao();
                return pinningDataDao.selectResendTargets(database);
            }
        }));

        // With nothing to resend, waiting callers are released at once.
        if (mPinningInfoList.isEmpty()) {
            AppLogger.debug(TAG, "onHandleCommand : resend list empty");
            mIsRunning = false;
            releaseWaitingLatches();
            return;
        }

        AppLogger.debug(TAG, "onHandleCommand : mPinningInfoList.size() : " + mPinningInfoList.size());

        // The trace is stopped only when the last record processed succeeded.
        PerformanceTracker.getInstance().startTrace(AnalyticsScreenKind.RESEND_PINNING);

        for (PinningData pinningData : mPinningInfoList) {
            // Records without a store id or resend flag are skipped and leave mTaskResult
            // unchanged.
            if (TextUtils.isEmpty(pinningData.getStoreId()) || pinningData.getResendFlag() == null) {
                continue;
            }
            // The latch and record are set before the task starts because its callbacks read them.
            mTaskWaitLatch = new CountDownLatch(WAITING_TASK_COUNT);
            mPinningData = pinningData;
            final PinningStatusUpdateRequestAsyncTask.TaskResultListener listener = new PinningStatusUpdateRequestAsyncTask.TaskResultListener() {
                @Override
                public void onTaskFinished(boolean result) {
                    mTaskResult = result;
                    mTaskWaitLatch.countDown();
                }
            };
            PinningStatusUpdateRequestAsyncTask task = new PinningStatusUpdateRequestAsyncTask(
                    this, this, pinningData.getStoreId(), String.valueOf(pinningData.getPinningStatus()), listener);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            try {
                // Blocks the handler thread until the task's result, handled on the main thread,
                // ends this record.
                mTaskWaitLatch.await();
            } catch (InterruptedException e) {
                AppLogger.error(TAG, "await error", e);
            }
            // Example: with three targets where the second gets another error code, the first is
            // sent, the second fails and the third is not sent this pass.
            if (!mTaskResult) {
                break;
            }
        }
        // mTaskResult holds the outcome of the last record that ran, so a pass that broke early
        // leaves the trace running.
        if(mTaskResult) {
            PerformanceTracker.getInstance().stopTrace(AnalyticsScreenKind.RESEND_PINNING);
        }

        mIsRunning = false;
        // This also releases latches added while the pass was running.
        releaseWaitingLatches();
        AppLogger.warn(TAG, "all task done");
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
    Bundle parseIntentToBundle(Intent intent) {
        // No intent data is needed; onHandleCommand ignores its bundle.
        return null;
    }

    @Override
    boolean isProcessableNextIntent() {
        return !mIsRunning;
    }
}
