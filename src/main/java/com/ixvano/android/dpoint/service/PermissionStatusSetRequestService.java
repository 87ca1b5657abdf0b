/*
 * Sends one permission setting to the server and reports the outcome by local broadcast.
 * sendPermissionStatusSetRequest first broadcasts a show-progress intent, then starts the service
 * with the permission data and an error-message flag. parseIntentToBundle copies those extras into
 * the Bundle that onHandleCommand reads. onHandleCommand starts a
 * PermissionStatusSetRequestAsyncTask and blocks on a one-count latch, which that task, or the
 * retry task it starts after an authentication check, counts down when it finishes. On success the
 * permission is stored in the database and in the application, and each finishing path that still
 * has a context broadcasts a result that also clears the progress flag.
 */
package com.ixvano.android.dpoint.service;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.PermissionData;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpoint.enumerate.ApiResultCode;
import com.ixvano.android.dpoint.tasks.PermissionSetApiAsyncTask;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsCategory;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

import com.ixvano.android.dpoint.database.DatabaseExecutor;

import app.util.AppLogger;

import dao.PermissionDataDao;

public class PermissionStatusSetRequestService extends AdvancedIntentService {

    private static final String TAG = "dpoint " + PermissionStatusSetRequestService.class.getSimpleName();

    /**
     * Extra keys for the service intent; parseIntentToBundle copies both into the Bundle under the
     * same names, so onHandleCommand reads them back with these keys.
     */
    private static final String EXTRA_KEY_PERMISSION_STATUS_SET_PERMISSION_DATA =
            "EXTRA_KEY_PERMISSION_STATUS_SET_PERMISSION_DATA";

    private static final String EXTRA_KEY_PERMISSION_STATUS_SET_REQUIRED_SHOW_ERR_MSG =
            "EXTRA_KEY_PERMISSION_STATUS_SET_REQUIRED_SHOW_ERR_MSG";

    /**
     * Boolean extra on RESULT_INTENT_ACTION broadcasts: true when a request is about to start,
     * false on the final result, so one receiver can show and hide a progress indicator.
     */
    public static final String INTENT_KEY_PERMISSION_STATUS_SHOW_PROGRESS =
            "intent_key_permission_status_set_api_show_progress";

    /**
     * Action shared by the progress-start broadcast and the result broadcast; receivers tell them
     * apart by INTENT_KEY_PERMISSION_STATUS_SHOW_PROGRESS and by whether RESULT_INTENT_KEY_RESULT
     * is present.
     */
    public static final String RESULT_INTENT_ACTION = PermissionStatusSetRequestService.class.getName() + " .result";

    public static final String RESULT_INTENT_KEY_RESULT =
            "intent_key_permission_status_set_api_result";

    public static final String RESULT_INTENT_KEY_PERMISSION_DATA =
            "intent_key_permission_status_set_api_requested_permission_data";

    private static final int WAITING_TASK_COUNT = 1;

    /**
     * Runs the set API through its base class, then in onPostExecute turns the result code into a
     * database update, an optional error toast, an optional authentication retry and a result
     * broadcast. It holds the service's latch, which must be counted down once per request chain,
     * either by this task or by the retry task it creates.
     */
    private static class PermissionStatusSetRequestAsyncTask extends PermissionSetApiAsyncTask {

        /**
         * Context の弱参照
         */
        private final WeakReference<Context> mContextRef;

        /**
         * 保存する権限情報
         */
        private final PermissionData mPermissionData;

        /**
         * エラー時にエラーメッセージを表示するかどうか
         */
        private final boolean mIsRequiredShowErrMsg;

        /**
         * 処理待ち合わせ
         */
        private final CountDownLatch mCountDownLatch;

        /**
         * 認証チェック結果を受け取るコールバック
         */
        private final DpointSdkContextInterface.DpointAuthCheckListener mAuthCheckListener =
                new DpointSdkContextInterface.DpointAuthCheckListener() {
            // Called when checkAuthService completes; it starts a fresh task with the reported
            // auth status and result and the same latch, so the waiting onHandleCommand is
            // released by that task instead of this one.
            @Override
            public void onResult(final int authStatus, final boolean authResult, final boolean isAuth) {
                AppLogger.d(TAG, "CheckedAuth: authResult = " +
                        authResult + " authStatus = " + authStatus + " isAuth = " + isAuth);

                // The context is held weakly; if it has been cleared, no retry task is started.
                Context context = mContextRef.get();
                if (context != null) {
                    new PermissionStatusSetRequestAsyncTask(
                            context,
                            mPermissionData, mIsRequiredShowErrMsg,
                            authStatus, authResult,
                            mCountDownLatch
                    ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        };

        /**
         * First attempt: the application instance builds the request body from permissionData, and
         * no auth status is passed to the base class.
         */
        PermissionStatusSetRequestAsyncTask(final Context context, final PermissionData permissionData,
                                            final boolean isRequiredShowErrMsg,
                                            final CountDownLatch countDownLatch) {
            super(context, DocomoApplication.getInstance().toPermissionRequestBody(permissionData));

            AppLogger.d(TAG, "PermissionStatusSetRequestAsyncTask");

            mContextRef = new WeakReference<>(context);
            mPermissionData = permissionData;
            mIsRequiredShowErrMsg = isRequiredShowErrMsg;
            mCountDownLatch = countDownLatch;
        }

        /**
         * Retry after an authentication check: the same request body, plus the auth status and
         * result handed to the base class.
         */
        PermissionStatusSetRequestAsyncTask(final Context context, final PermissionData permissionData,
                                            final boolean isRequiredShowErrMsg,
                                            final int authStatus, final boolean authResult,
                                            final CountDownLatch countDownLatch) {
            super(context, DocomoApplication.getInstance().toPermissionRequestBody(permissionData), authStatus, authResult);

            AppLogger.d(TAG, "PermissionStatusSetRequestAsyncTask : isRetry");

            mContextRef = new WeakReference<>(context);
            mPermissionData = permissionData;
            mIsRequiredShowErrMsg = isRequiredShowErrMsg;
            mCountDownLatch = countDownLatch;

        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);

            // Every path through handleApiResultCode either counts the latch down or hands it on
            // to a retry task.
            handleApiResultCode();
        }

        private void handleApiResultCode() {
            final Context context = mContextRef.get();
            // Without a context nothing can be stored or shown, so the latch is released directly
            // and no result broadcast is sent, which means receivers never get the progress flag
            // set back to false.
            if (context == null) {
                AppLogger.i(TAG, "Context is Cleared.");
                mCountDownLatch.countDown();
                return;
            }

            AppLogger.d(TAG, "API Result=" + mApiResultCode);

            //resultで処理分岐
            boolean isSuccess = (mApiResultCode == ApiResultCode.API_RESULT_OK);
            if (isSuccess) {
                AppLogger.d(TAG, "API Result OK.");
                updatePermissionInfo(context, mPermissionData);
            } else {
                AppLogger.i(TAG, "API Result NG. ResultCode=" + mApiResultCode);

                // 要認証ならば、認証チェックAPIを実行しリトライ
                if (mNeedAuthCheck && mApiResultCode == ApiResultCode.ERR_USER_UN_AUTHENTICATED) {

                    final DpointSdkContextInterface contextI =
                            DocomoApplication.getInstance().getSdkContext();

                    if (contextI != null) {
                        contextI.checkAuthService(mAuthCheckListener);
                        // Cleared so this task will not ask for another check; the return skips
                        // sendResult and countDown, which the retry task started from
                        // mAuthCheckListener performs instead.
                        mNeedAuthCheck = false;
                        return;
                    }
                }

                // Reached for any failure that is not retried, including an authentication error
                // once its retry has been used or when no SDK context can start one.
                if (mIsRequiredShowErrMsg) {
                    displayErrorMessage(mApiResultCode);
                }
            }

            // Sent on success and on every failure that is not retried, before the latch releases
            // onHandleCommand.
            sendResult(isSuccess, mPermissionData);
            mCountDownLatch.countDown();
        }

        private void sendResult(final boolean isSuccess, final PermissionData permissionData) {
            final Intent intent = new Intent(RESULT_INTENT_ACTION);
            intent.putExtra(RESULT_INTENT_KEY_RESULT, isSuccess);
            intent.putExtra(RESULT_INTENT_KEY_PERMISSION_DATA, permissionData);
            // false tells the progress indicator started by sendPermissionStatusSetRequest to
            // close.
            intent.putExtra(INTENT_KEY_PERMISSION_STATUS_SHOW_PROGRESS, false);
            DocomoApplication.getInstance().sendLocalBroadcast(intent);
        }

        private void displayErrorMessage(final ApiResultCode apiResultCode) {
            // Posted to the main looper, where the analytics call and the Toast run.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    final Context appContext = DocomoApplication.getInstance().getApplicationContext();
                    String message;
                    // The code-specific string is used only as the analytics label:
                    // ERR_INTERNAL_SYSTEM, for example, logs toast_53006_id_api_system_error,
                    // while the user always sees the generic permission_status_set_error toast;
                    // codes other than the three listed map to toast_53008_id_other_error.
                    switch (apiResultCode) {
                        case ERR_PARAMETER_CHECK:
                            message = appContext.getString(R.string.toast_53002_id_request_param_error);
                            break;
                        case ERR_USER_UN_AUTHENTICATED:
                            message = appContext.getString(R.string.toast_53004_id_user_auth_error);
                            break;
                        case ERR_INTERNAL_SYSTEM:
                            message = appContext.getString(R.string.toast_53006_id_api_system_error);
                            break;
                        default:
                            message = appContext.getString(R.string.toast_53008_id_other_error);
                            break;
                    }

                    if (!TextUtils.isEmpty(message)) {
                        DocomoApplication.getInstance().sendAnalytics(
                                new AnalyticsInfo(
                                        AnalyticsCategory.NOTIFICATION.getValue(),
                                        AnalyticsAction.VIEW.getValue(),
                                        message
                                )
                        );
                    }

                    Toast.makeText(appContext, R.string.permission_status_set_error, Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Persists an accepted permission: the DAO insert writes it to the database, the
         * application instance keeps the same object for in-memory readers, and the
         * receipt-permission custom dimension follows the flag.
         */
        private void updatePermissionInfo(final Context context, final PermissionData permissionData) {

            //DBの権限情報を更新
            DatabaseExecutor.execute(context,
                    new DatabaseExecutor.DatabaseCallback<Void>() {
                        @Override
                        public Void process(SQLiteDatabase database) {
                            new PermissionDataDao().insert(database, permissionData);
                            return null;
                        }
                    }
            );

            DocomoApplication.getInstance().setPermissionData(permissionData);

            // カスタムディメンションを更新
            DocomoApplication.getInstance().setCustomDimension(new CustomDimensionData(
                    CustomDimensionKey.RECEIPT_PERMISSION.getIndex(),
                    (permissionData.getFlag() == 1) ? "On" : "Off"));
        }
    }

    /**
     * 権限ステータス設定リクエスト発火
     *
     * @param context              コンテキスト
     * @param permissionData       保存する権限情報
     * @param isRequiredShowErrMsg エラー時にエラーメッセージを表示するかどうか
     */
    public static void sendPermissionStatusSetRequest(final Context context, final PermissionData permissionData, final boolean isRequiredShowErrMsg) {
        AppLogger.d(TAG, "sendPermissionStatusSetRequest"
                + " permissionType=" + permissionData.getType()
                + " permissionFlg=" + permissionData.getFlag()
                + " isRequiredShowErrMsg=" + isRequiredShowErrMsg);

        //ぐるぐる表示開始リクエストを送信
        final Intent intent = new Intent(RESULT_INTENT_ACTION);
        intent.putExtra(INTENT_KEY_PERMISSION_STATUS_SHOW_PROGRESS, true);
        DocomoApplication.getInstance().sendLocalBroadcast(intent);

        // Started after the progress broadcast, so receivers can show progress before the request
        // runs.
        final Intent serviceIntent = new Intent(context, PermissionStatusSetRequestService.class);
        serviceIntent.putExtra(EXTRA_KEY_PERMISSION_STATUS_SET_PERMISSION_DATA, permissionData);
        serviceIntent.putExtra(EXTRA_KEY_PERMISSION_STATUS_SET_REQUIRED_SHOW_ERR_MSG, isRequiredShowErrMsg);
        context.startService(serviceIntent);
    }

    @Override
    protected void onHandleCommand(final Bundle data) {
        // A null Bundle or missing permission data returns before any latch or task exists, so the
        // earlier progress-start broadcast is never followed by a result broadcast.
        if (data == null) {
            AppLogger.i(TAG, "onHandleCommand data null.");
            //待ち合わせ無し
            return;
        }

        final PermissionData permissionData = data.getParcelable(EXTRA_KEY_PERMISSION_STATUS_SET_PERMISSION_DATA);
        if (permissionData == null) {
            AppLogger.i(TAG, "onHandleCommand mPermissionData null.");
            //待ち合わせ無し
            return;
        }

        // Defaults to false, so a missing flag suppresses the error toast.
        final boolean isRequiredShowErrMsg = data.getBoolean(EXTRA_KEY_PERMISSION_STATUS_SET_REQUIRED_SHOW_ERR_MSG, false);

        AppLogger.d(TAG, "onHandleCommand"
                + " permissionType=" + permissionData.getType()
                + " permissionFlg=" + permissionData.getFlag()
                + " isRequiredShowErrMsg=" + isRequiredShowErrMsg);

        // One count fits the single chain: either the first task or its authentication retry
        // counts it down once.
        CountDownLatch countDownLatch = new CountDownLatch(1);

        // タスクでスレッド分けし、完了を待つ
        new PermissionStatusSetRequestAsyncTask(
                this,
                permissionData, isRequiredShowErrMsg, countDownLatch
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        try {
            // Blocks until handleApiResultCode releases the latch, so this command stays in
            // progress for the whole request, including any authentication retry.
            countDownLatch.await();
        } catch (final InterruptedException e) {
            // An interrupt ends the wait early; the task keeps running and may still broadcast its
            // result afterwards.
            AppLogger.e(TAG, "await error", e);
        }

        AppLogger.d(TAG, "onHandleCommand await exit.");
    }

    @Override
    protected Bundle parseIntentToBundle(final Intent intent) {
        // A null intent yields a null Bundle, which onHandleCommand treats as nothing to do.
        if (intent == null) {
            AppLogger.i(TAG, "parseIntentToBundle intent null.");
            return null;
        }

        final Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_KEY_PERMISSION_STATUS_SET_PERMISSION_DATA,
                intent.getParcelableExtra(EXTRA_KEY_PERMISSION_STATUS_SET_PERMISSION_DATA));
        // Defaults to false when the caller did not set the flag.
        bundle.putBoolean(EXTRA_KEY_PERMISSION_STATUS_SET_REQUIRED_SHOW_ERR_MSG,
                intent.getBooleanExtra(EXTRA_KEY_PERMISSION_STATUS_SET_REQUIRED_SHOW_ERR_MSG, false));
        return bundle;
    }

    public PermissionStatusSetRequestService() {
        super(TAG);
    }
}
