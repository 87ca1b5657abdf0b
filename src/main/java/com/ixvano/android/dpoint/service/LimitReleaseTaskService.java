/*
 * Runs a four-step chain of network tasks and blocks the service's worker thread until the chain
 * ends. The steps run in order: access info download, auth check, route auth password download,
 * then the limit release request. Each step's onPostExecute checks for offline, timeout, non-200
 * HTTP, auth or API errors. On an error it broadcasts ACTION_LIMIT_RELEASE_TASK_FINISH with an
 * ErrorInfo naming the failed step; otherwise it starts the next step. One CountDownLatch is
 * handed down the chain, and the step that ends the chain counts it down, which releases
 * onHandleCommand.
 */
package com.ixvano.android.dpoint.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpointsdk.tasks.AccessInfoBaseTask;
import com.ixvano.android.dpointsdk.tasks.AuthCheckBaseTask;
import com.ixvano.android.dpointsdk.tasks.ReleaseLimitPointTask;
import com.ixvano.android.dpointsdk.tasks.RouteAuthPasswordDownloadTask;

import auth.AuthTypeResolver;

import constant.ApiResultCode;
import constant.ErrorMessageType;

import http.HttpInfo;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.concurrent.CountDownLatch;

import app.util.AppLogger;

import result.ApiResult;

/**
 * 利用限制情報を解除する処理を行うサービス
 */
public class LimitReleaseTaskService extends AdvancedIntentService {

    /**
     * TAG is also the worker name passed to the superclass and the prefix of the broadcast action,
     * so renaming the class changes the action string that receivers filter on.
     */
    private static final String TAG = LimitReleaseTaskService.class.getSimpleName();

    /**
     * 利用限制解除処理の終了を通知するための継続に利用するアクション
     */
    public static final String ACTION_LIMIT_RELEASE_TASK_FINISH = TAG + ".finish";

    /**
     * エラー詳細情報のキー
     */
    public static final String EXTRA_KEY_ERROR_INFO = "extra_key_error_info";

    /**
     * 保持するカウントの数
     */
    private static final int LATCH_COUNT = 1;

    /**
     * エラーの原因
     */
    public static class ErrorInfo implements Parcelable {
        /**
         * 認証チェック処理のエラー
         */
        public static final int ERROR_CAUSE_AUTH = 0;

        /**
         * ルート認証パスワード取得処理のエラー
         */
        public static final int ERROR_CAUSE_UW1019 = 1;

        /**
         * 利用限制解除処理のエラー
         */
        public static final int ERROR_CAUSE_UW1047 = 2;

        /**
         * アクセス情報処理のエラー
         */
        public static final int ERROR_CAUSE_UW1048 = 3;

        /**
         * Holds one of the ERROR_CAUSE_* values, telling which step of the chain failed; it is set
         * only by the constructors.
         */
        private final int mErrorCause;
        private boolean mAuthFailed;
        private boolean mNoConnection;
        private boolean mTimeOut;
        /**
         * Defaults to HTTP_OK, so an ErrorInfo whose code was never set reads as having no HTTP
         * error; every step overwrites it with its own task's code.
         */
        private int mHttpResultCode = HttpURLConnection.HTTP_OK;
        /**
         * Set only by the release step when the API result code is non-OK; otherwise it stays
         * null, which writeString and readString carry through the Parcel.
         */
        private String mUw1047ResultCode;
        /**
         * This and mDialogId stay 0 unless the step's getErrorMessage returns a result.
         */
        private int mErrorMessageId;
        private int mDialogId;

        /**
         * コンストラクタ
         *
         * @param errorCause エラーの原因：{{@link #ERROR_CAUSE_UW1019}}
         */
        public ErrorInfo(final int errorCause) {
            mErrorCause = errorCause;
        }

        /**
         * Android uses CREATOR to rebuild the ErrorInfo from the broadcast Intent's extra on the
         * receiving side.
         */
        public static final Creator<ErrorInfo> CREATOR = new Creator<ErrorInfo>() {
            @Override
            public ErrorInfo createFromParcel(final Parcel in) {
                return new ErrorInfo(in);
            }

            @Override
            public ErrorInfo[] newArray(final int size) {
                return new ErrorInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // The write order must match the read order in the Parcel constructor exactly; for
            // example, swapping the two boolean bytes would swap noConnection and timeOut on the
            // receiving side. Booleans go out as byte 1 or 0.
            dest.writeInt(mErrorCause);
            dest.writeByte((byte) (mNoConnection ? 1 : 0));
            dest.writeByte((byte) (mTimeOut ? 1 : 0));
            dest.writeInt(mHttpResultCode);
            dest.writeByte((byte) (mAuthFailed ? 1 : 0));
            dest.writeString(mUw1047ResultCode);
            dest.writeInt(mErrorMessageId);
            dest.writeInt(mDialogId);
        }

        /**
         * Reads the fields in the same order writeToParcel writes them, turning any non-zero byte
         * back into true.
         */
        protected ErrorInfo(final Parcel in) {
            mErrorCause = in.readInt();
            mNoConnection = in.readByte() != 0;
            mTimeOut = in.readByte() != 0;
            mHttpResultCode = in.readInt();
            mAuthFailed = in.readByte() != 0;
            mUw1047ResultCode = in.readString();
            mErrorMessageId = in.readInt();
            mDialogId = in.readInt();
        }

        /**
         * エラーの原因を取得します。
         *
         * @return エラーの原因：{{@link #ERROR_CAUSE_UW1019}}
         */
        public int getErrorCause() {
            return mErrorCause;
        }

        /**
         * 認証に失敗したか否か
         *
         * @return {{@code true} 認証失敗, {@code false} 成功
         */
        public boolean isAuthFailed() {
            return mAuthFailed;
        }

        /**
         * オフライン状態かどうか
         *
         * @return {@code true} オフライン, {@code false} オンライン
         */
        public boolean isNoConnection() {
            return mNoConnection;
        }

        /**
         * タイムアウトかどうか
         * @return {@code true} タイムアウト, {@code false} タイムアウトでない
         */
        public boolean isTimeOut() {
            return mTimeOut;
        }

        /**
         * HttpのResultCodeを取得します。
         *
         * @return Http ResultCode
         */
        public int getHttpResultCode() {
            return mHttpResultCode;
        }

        /**
         * 認証に失敗したか否かを設定します。
         *
         * @param isAuthFailed {@code true} 失敗, {@code false} 成功
         */
        public void setAuthFailed(final boolean isAuthFailed) {
            mAuthFailed = isAuthFailed;
        }

        /**
         * オフライン状態かどうかを設定します。
         *
         * @param noConnection {@code true} オフライン, {@code false} オンライン
         */
        public void setNoConnection(final boolean noConnection) {
            mNoConnection = noConnection;
        }

        /**
         * タイムアウトかどうかを設定します。
         * @param timeOut {@code true} タイムアウト, {@code false} タイムアウトでない
         */
        public void setTimeOut(final boolean timeOut) {
            mTimeOut = timeOut;
        }

        /**
         * HttpのResultCodeを設定します。
         *
         * @param httpResultCode Http ResultCode
         */
        public void setHttpResultCode(final int httpResultCode) {
            mHttpResultCode = httpResultCode;
        }

        /**
         * UW1047 RequestのResultCodeを取得します。
         *
         * @return Http UW1047 RequestのResultCode
         */
        public String getUw1047ResultCode() {
            return mUw1047ResultCode;
        }

        /**
         * UW1047 RequestのResultCodeを設定します。
         *
         * @param uw1047ResultCode UW1047 RequestのResultCode
         */
        public void setUw1047ResultCode(final String uw1047ResultCode) {
            mUw1047ResultCode = uw1047ResultCode;
        }

        /**
         * エラーダイアログの表示するID
         *
         * @return エラーダイアログの表示するID
         */
        public int getDialogId() {
            return mDialogId;
        }

        /**
         * エラーダイアログの表示するID
         *
         * @param id エラーダイアログの表示するID
         */
        public void setDialogId(final int id) {
            mDialogId = id;
        }

        /**
         * エラーメッセージID
         *
         * @return エラーメッセージID
         */
        public int getErrorMessageId() {
            return mErrorMessageId;
        }

        /**
         * エラーメッセージID
         *
         * @param id エラーメッセージID
         */
        public void setErrorMessageId(final int id) {
            mErrorMessageId = id;
        }
    }

    /**
     * コンストラクタ
     */
    public LimitReleaseTaskService() {
        super(TAG);
    }

    @Override
    protected Bundle parseIntentToBundle(final Intent intent) {
        return null;
    }

    @Override
    protected void onHandleCommand(final Bundle args) {

        // With a null bundle no task is started and the method returns at once.
        if (args == null) {
            return;
        }

        // The count is 1 because each run calls countDown once, from whichever step ends the
        // chain.
        final CountDownLatch latch = new CountDownLatch(LATCH_COUNT);
        final AccessInfoDownloadTaskForService task = new AccessInfoDownloadTaskForService(this, latch);
        // The task runs on the pool, and its onPostExecute runs on the main thread, so blocking
        // this handler thread does not stall the thread that will count the latch down.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        try {
            // The wait has no timeout, so the handler returns only after some step in the chain
            // calls countDown.
            latch.await();
        } catch (InterruptedException e) {
            // If interrupted, the error is logged and the handler returns while the tasks may
            // still be running.
            AppLogger.error(TAG, "await error", e);
        }
    }

    /**
     * API アクセス情報を取得するタスクを実行するクラス
     */
    private static class AccessInfoDownloadTaskForService extends AccessInfoBaseTask {

        /**
         * A weak reference keeps a pending task from holding the service alive; a null result
         * later means the service is gone.
         */
        private final WeakReference<Context> mContextRef;
        private final CountDownLatch mLatch;

        protected AccessInfoDownloadTaskForService(@NonNull final LimitReleaseTaskService serviceRef, @NonNull final CountDownLatch latch) {
            super(serviceRef);
            mContextRef = new WeakReference<Context>(serviceRef);
            mLatch = latch;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);

            final Context context = mContextRef.get();
            // When the service is gone, the step still counts down so the waiting handler thread
            // is released, but sends no broadcast.
            if (context == null) {
                AppLogger.info(TAG, "LimitReleaseTaskService was removed");
                mLatch.countDown();
                AppLogger.methodEnd(TAG, "AccessInfoDownloadTaskForService:onPostExecute");
                return;
            }
            AppLogger.debug(TAG, "AccessInfoDownloadTaskForService:onPostExecute: mIsAuthCompleted = " + mIsAuthCompleted + " mHttpResultCode = " + mHttpResultCode);
            final ErrorInfo errorInfo = new ErrorInfo(ErrorInfo.ERROR_CAUSE_UW1048);
            boolean isExistError = false;
            // Only one of the two flags can be set: when the device is not connected, noConnection
            // is set and timeOut stays false, even if the network offline check would also hold.
            if (isOfflineErrorWithNotConnected()) {
                errorInfo.setNoConnection(true);
                isExistError = true;
            } else if (isNetworkOfflineError()) {
                errorInfo.setTimeOut(true);
                isExistError = true;
            }
            // The HTTP code is copied whatever the outcome, so the broadcast carries it even when
            // the failure was auth.
            errorInfo.setHttpResultCode(mHttpResultCode);

            // In this step an error message only fills the dialog and message ids; it does not by
            // itself mark the run as failed.
            final ApiResult errorResult = getErrorMessage();
            if (errorResult != null) {
                final ErrorMessageType type = ErrorMessageType.RELEASE_LIMIT_POINT;
                errorInfo.setDialogId(errorResult.getDialogId(context, type));
                errorInfo.setErrorMessageId(errorResult.getErrorMessageId(context, type));
            }

            if (mHttpResultCode != HttpURLConnection.HTTP_OK) {
                isExistError = true;
            }
            // An incomplete auth sets authFailed and counts as an error even when the HTTP code
            // was 200.
            if (!mIsAuthCompleted) {
                errorInfo.setAuthFailed(true);
                isExistError = true;
            }

            // On any error the chain stops here: the broadcast is sent, the latch is counted down
            // and no later step starts.
            if (isExistError) {
                final Intent intent = new Intent(ACTION_LIMIT_RELEASE_TASK_FINISH);
                intent.putExtra(EXTRA_KEY_ERROR_INFO, errorInfo);
                DocomoApplication.getInstance().sendLocalBroadcast(intent);
                mLatch.countDown();
                AppLogger.methodEnd(TAG, "AccessInfoDownloadTaskForService:onPostExecute");
                return;
            }

            // The local context still holds the service strongly, so this get returns the same
            // non-null object, which is cast back to the service type for the next task.
            final LimitReleaseTaskService service = (LimitReleaseTaskService) mContextRef.get();
            final AuthCheckTaskForService task = new AuthCheckTaskForService(service, mLatch, new AuthTypeResolver(mContextRef.get()).resolve(AuthTypeResolver.AuthType.AUTH));
            // The latch is passed on rather than counted down, so the next step now owns releasing
            // it.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 認証チェックタスクを実行するクラス
     */
    private static class AuthCheckTaskForService extends AuthCheckBaseTask {

        /**
         * 5 * 1000 gives 5000 ms, used for both the connect and read timeouts of the auth check
         * request.
         */
        private static final int CONNECTION_TIMEOUT = 5 * 1000;
        private final WeakReference<Context> mContextRef;
        private final CountDownLatch mLatch;

        /**
         * コンストラクタ
         *
         * @param serviceRef {serviceのインスタンス}
         * @param latch      CountDownLatchのインスタンス
         * @param authType   認証タイプ
         */
        AuthCheckTaskForService(
                @NonNull final LimitReleaseTaskService serviceRef,
                @NonNull final CountDownLatch latch,
                @NonNull final String authType) {
            super(serviceRef, authType);
            mContextRef = new WeakReference<Context>(serviceRef);
            mLatch = latch;
        }

        @Override
        protected HttpInfo getHttpInfo() {
            // Starts from the base task's HttpInfo and overrides only the two timeouts.
            HttpInfo httpInfo = super.getHttpInfo();

            httpInfo.setConnectTimeout(CONNECTION_TIMEOUT);
            httpInfo.setReadTimeout(CONNECTION_TIMEOUT);

            return httpInfo;
        }

        @Override
        protected void onPostExecute(final Void result) {
            AppLogger.methodStart(TAG, "AuthCheckTaskForService:onPostExecute");
            super.onPostExecute(result);

            final Context context = mContextRef.get();
            if (context == null) {
                AppLogger.info(TAG, "LimitReleaseTaskService was removed");
                mLatch.countDown();
                AppLogger.methodEnd(TAG, "AuthCheckTaskForService:onPostExecute");
                return;
            }
            // mResult is the auth check outcome filled by the base task; false is treated as auth
            // failure below.
            AppLogger.debug(TAG, "AuthCheckTaskForService:onPostExecute: mResult = " + mResult + " mHttpResultCode = " + mHttpResultCode);
            final ErrorInfo errorInfo = new ErrorInfo(ErrorInfo.ERROR_CAUSE_AUTH);

            boolean isExistError = false;
            if (isOfflineErrorWithNotConnected()) {
                errorInfo.setNoConnection(true);
                isExistError = true;
            } else if (isNetworkOfflineError()) {
                errorInfo.setTimeOut(true);
                isExistError = true;
            }

            errorInfo.setHttpResultCode(mHttpResultCode);

            // As in the access info step, an error message here fills ids only and does not by
            // itself stop the chain.
            final ApiResult errorResult = getErrorMessage();
            if (errorResult != null) {
                final ErrorMessageType type = ErrorMessageType.RELEASE_LIMIT_POINT;
                errorInfo.setDialogId(errorResult.getDialogId(context, type));
                errorInfo.setErrorMessageId(errorResult.getErrorMessageId(context, type));
            }

            if (mHttpResultCode != HttpURLConnection.HTTP_OK) {
                isExistError = true;
            }
            if (!mResult) {
                errorInfo.setAuthFailed(true);
                isExistError = true;
            }

            if (isExistError) {
                final Intent intent = new Intent(ACTION_LIMIT_RELEASE_TASK_FINISH);
                intent.putExtra(EXTRA_KEY_ERROR_INFO, errorInfo);
                DocomoApplication.getInstance().sendLocalBroadcast(intent);
                mLatch.countDown();
                AppLogger.methodEnd(TAG, "AuthCheckTaskForService:onPostExecute");
                return;
            }

            // The next step receives the plain context and the same latch; this step returns
            // without counting down.
            final RouteAuthPasswordDownloadTaskForService task = new RouteAuthPasswordDownloadTaskForService(context, mLatch);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            AppLogger.methodEnd(TAG, "AuthCheckTaskForService:onPostExecute");

        }
    }

    /**
     * API ルート認証パスワードを取得するタスクを実行するクラス
     */
    private static class RouteAuthPasswordDownloadTaskForService extends RouteAuthPasswordDownloadTask {

        private final WeakReference<Context> mContextRef;
        private final CountDownLatch mLatch;

        private RouteAuthPasswordDownloadTaskForService(@NonNull final Context context, @NonNull final CountDownLatch latch) {
            super(context);
            mContextRef = new WeakReference<Context>(context);
            mLatch = latch;
        }

        @Override
        protected void onPostExecute(final Void result) {
            AppLogger.methodStart(TAG, "RouteAuthPasswordDownloadTaskForService:onPostExecute");
            super.onPostExecute(result);

            final Context context = mContextRef.get();
            if (context == null) {
                AppLogger.info(TAG, "LimitReleaseTaskService fragment was removed");
                mLatch.countDown();
                AppLogger.methodEnd(TAG, "AuthCheckTaskForService:onPostExecute");
                return;
            }
            // Errors from this step are tagged as the route auth password request.
            final ErrorInfo errorInfo = new ErrorInfo(ErrorInfo.ERROR_CAUSE_UW1019);

            boolean isExistError = false;
            if (isOfflineErrorWithNotConnected()) {
                errorInfo.setNoConnection(true);
                isExistError = true;
            } else if (isNetworkOfflineError()) {
                errorInfo.setTimeOut(true);
                isExistError = true;
            }
            errorInfo.setHttpResultCode(mHttpResultCode);

            final ApiResult errorResult = getErrorMessage();
            if (errorResult != null) {
                final ErrorMessageType type = ErrorMessageType.RELEASE_LIMIT_POINT;
                errorInfo.setDialogId(errorResult.getDialogId(context, type));
                errorInfo.setErrorMessageId(errorResult.getErrorMessageId(context, type));
                // Unlike the two earlier steps, any error message from this request counts as an
                // error and stops the chain.
                isExistError = true;
            }

            if (mHttpResultCode != HttpURLConnection.HTTP_OK) {
                isExistError = true;
            }

            if (isExistError) {
                final Intent intent = new Intent(ACTION_LIMIT_RELEASE_TASK_FINISH);
                intent.putExtra(EXTRA_KEY_ERROR_INFO, errorInfo);
                DocomoApplication.getInstance().sendLocalBroadcast(intent);
                mLatch.countDown();
                AppLogger.methodEnd(TAG, "RouteAuthPasswordDownloadTaskForService:onPostExecute");
                return;
            }

            // The password fetched by the base task is handed to the release request, the last
            // step.
            final ReleaseLimitPointTaskForService task = new ReleaseLimitPointTaskForService(context, mLatch, mRouteAuthPassword);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            AppLogger.methodEnd(TAG, "RouteAuthPasswordDownloadTaskForService:onPostExecute");
        }
    }

    /**
     * API 利用限制解除情報を取得するタスクを実行するクラス
     */
    private static class ReleaseLimitPointTaskForService extends ReleaseLimitPointTask {

        private final WeakReference<Context> mContextRef;
        private final CountDownLatch mLatch;

        /**
         * コンストラクタ
         *
         * @param context       context
         * @param latch         CountDownLatchのインスタンス
         * @param routeAuthPass ルート認証パスワード
         */
        private ReleaseLimitPointTaskForService(@NonNull final Context context,
                                                @NonNull final CountDownLatch latch,
                                                @NonNull final String routeAuthPass) {
            super(context, routeAuthPass);
            mContextRef = new WeakReference<Context>(context);
            mLatch = latch;
        }

        @Override
        protected void onPostExecute(final Void result) {
            AppLogger.methodStart(TAG, "ReleaseLimitPointTaskForService:onPostExecute");
            super.onPostExecute(result);
            final Context context = mContextRef.get();
            if (context == null) {
                AppLogger.info(TAG, "LimitReleaseTaskService fragment was removed");
                mLatch.countDown();
                AppLogger.methodEnd(TAG, "AuthCheckTaskForService:onPostExecute");
                return;
            }

            // The intent is built before the checks because this step broadcasts on both success
            // and failure.
            final Intent intent = new Intent(ACTION_LIMIT_RELEASE_TASK_FINISH);
            final ErrorInfo errorInfo = new ErrorInfo(ErrorInfo.ERROR_CAUSE_UW1047);

            boolean isExistError = false;
            if (isOfflineErrorWithNotConnected()) {
                errorInfo.setNoConnection(true);
                isExistError = true;
            } else if (isNetworkOfflineError()) {
                errorInfo.setTimeOut(true);
                isExistError = true;
            }
            errorInfo.setHttpResultCode(mHttpResultCode);

            if (mHttpResultCode != HttpURLConnection.HTTP_OK) {
                isExistError = true;
            }
            // A null result code is not treated as an error; a non-OK code is stored as its string
            // form so the receiver can read it from ErrorInfo.
            if (mResultCode != null && mResultCode != ApiResultCode.API_RESULT_OK) {
                errorInfo.setUw1047ResultCode(mResultCode.getCode());
                isExistError = true;
            }

            final ApiResult errorResult = getErrorMessage();
            if (errorResult != null) {
                final ErrorMessageType type = ErrorMessageType.RELEASE_LIMIT_POINT;
                errorInfo.setDialogId(errorResult.getDialogId(context, type));
                errorInfo.setErrorMessageId(errorResult.getErrorMessageId(context, type));
                isExistError = true;
            }

            // The extra is attached only on error, so receivers tell success by the missing
            // EXTRA_KEY_ERROR_INFO.
            if (isExistError) {
                intent.putExtra(EXTRA_KEY_ERROR_INFO, errorInfo);
            }
            // While the service is still referenced, this step always broadcasts and counts down,
            // ending the run whatever the outcome.
            DocomoApplication.getInstance().sendLocalBroadcast(intent);
            mLatch.countDown();
            AppLogger.methodEnd(TAG, "ReleaseLimitPointTaskForService:onPostExecute");
        }
    }
}
