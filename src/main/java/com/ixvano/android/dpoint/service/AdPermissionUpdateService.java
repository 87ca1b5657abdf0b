/*
 * Sends the user's advertising ID permission status to the server from a background service. The
 * static entry points first check that the app is in the foreground. The agree request also parks
 * its callback in a static slot before it starts the service with the status code as an extra. The
 * base class turns the intent into a Bundle on the main thread and later calls onHandleCommand on
 * its worker thread. That method hands the parked callback to an HTTP POST task only for the
 * PERMISSION status, and on a success result code the task records and saves the "Allow" custom
 * dimension before reporting success.
 */
package com.ixvano.android.dpoint.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.AdPermissionStatus;
import com.ixvano.android.dpoint.enumerate.ApiErrorType;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpoint.enumerate.PreferenceKey;
import com.ixvano.android.dpoint.json.model.AdPermissionJsonModel;
import com.ixvano.android.dpoint.json.model.sub.AdPermissionResult;
import com.ixvano.android.dpoint.tasks.ApiHttpTask;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import com.ixvano.android.dpoint.listener.AdPermissionCallback;

import http.HttpRequest;

import app.util.AppLogger;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * 広告ID許諾状態更新用サービス
 */
public class AdPermissionUpdateService extends AdvancedIntentService {
    /**
     * Also names the base class's worker thread, because the constructor passes it to super.
     */
    private static final String TAG = "dpoint " + AdPermissionUpdateService.class.getSimpleName();
    private static final String EXTRA_KEY_PERMISSION_STATUS = "EXTRA_KEY_PERMISSION_STATUS";
    /**
     * Holds the callback of one pending agree request; a second sendAgreedRequest made before the
     * first is handled replaces the earlier callback. Writes lock the class object, which is the
     * same monitor the static synchronized takeListener uses.
     */
    private static AdPermissionCallback mListenerRef;

    /**
     * 広告ID許諾の同意リクエストを送る
     *
     * @param context コンテキスト
     * @param listener リクエストに対する情報を取得するリスナ
     */
    public static void sendAgreedRequest(Context context, AdPermissionCallback listener) {
        AppLogger.d(TAG, "sendAgreedRequest");
        // In the background the callback hears OTHER_ERROR at once, no service is started and
        // nothing is left in the slot.
        if (!DocomoApplication.getInstance().isForeground()) {
            AppLogger.i(TAG, "application in background.");
            listener.onError(ApiErrorType.OTHER_ERROR);
            return;
        }
        synchronized (AdPermissionUpdateService.class) {
            // Stored before startService so the callback is already in place when the command
            // reaches onHandleCommand.
            mListenerRef = listener;
        }

        Intent intent = new Intent(context, AdPermissionUpdateService.class);
        intent.putExtra(EXTRA_KEY_PERMISSION_STATUS, AdPermissionStatus.PERMISSION.getCode());
        context.startService(intent);
    }

    /**
     * 未確認ステータスで最終更新日時を更新するリクエストを送る
     *
     * @param context コンテキスト
     */
    public static void sendUpdateLastTimeRequest(Context context) {
        AppLogger.d(TAG, "sendUpdateLastTimeRequest");
        // There is no callback on this path, so a background call just returns.
        if (!DocomoApplication.getInstance().isForeground()) {
            AppLogger.i(TAG, "application in background.");
            return;
        }
        Intent intent = new Intent(context, AdPermissionUpdateService.class);
        intent.putExtra(EXTRA_KEY_PERMISSION_STATUS, AdPermissionStatus.UNCONFIRMED.getCode());
        context.startService(intent);
    }

    /**
     * コンストラクタ
     */
    public AdPermissionUpdateService() {
        super(TAG);
    }

    @Override
    protected Bundle parseIntentToBundle(Intent intent) {
        // A missing intent or status ends the command. Any parked agree callback is taken and told
        // OTHER_ERROR, so the later checks in onHandleCommand find the slot empty and do not
        // report a second time.
        if (intent == null) {
            sendFailedIfAgreeRequest();
            return null;
        }

        String adPermissionStatus = intent.getStringExtra(EXTRA_KEY_PERMISSION_STATUS);
        if (TextUtils.isEmpty(adPermissionStatus)) {
            sendFailedIfAgreeRequest();
            return null;
        }

        Bundle result = new Bundle();
        result.putString(EXTRA_KEY_PERMISSION_STATUS, adPermissionStatus);
        return result;
    }

    @Override
    protected void onHandleCommand(Bundle data) {
        if (data == null) {
            AppLogger.i(TAG, "onHandleCommand data is null.");
            sendFailedIfAgreeRequest();
            return;
        }

        String adPermissionStatus = data.getString(EXTRA_KEY_PERMISSION_STATUS);
        if (TextUtils.isEmpty(adPermissionStatus)) {
            AppLogger.i(TAG, "adPermissionStatus is null.");
            sendFailedIfAgreeRequest();
            return;
        }

        //広告ID許諾更新リクエストを実行する非同期処理を開始
        AdPermissionCallback listener = TextUtils.equals(adPermissionStatus, AdPermissionStatus.PERMISSION.getCode()) ? takeListener() : null;
        // The request runs on the AsyncTask thread pool, so this method returns at once and the
        // base class calls stopSelf while the request may still be running.
        new AdPermissionUpdateTask(this, listener, getString(R.string.api_advertising_permission_update_request_url), adPermissionStatus).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        AppLogger.i(TAG, "AdPermissionUpdateTask startUp.");
    }

    /**
     * 登録済みのリスナを取り出し、静的フィールドをクリアする
     */
    private static synchronized AdPermissionCallback takeListener() {
        AdPermissionCallback listener = mListenerRef;
        mListenerRef = null;
        return listener;
    }

    /**
     * 同意リクエストのリスナが登録されていれば失敗を通知する
     */
    private static void sendFailedIfAgreeRequest() {
        // Any failed command consumes a pending agree callback. For example, if an agree intent is
        // queued and a malformed intent follows, the malformed one is parsed at once on the main
        // thread and delivers OTHER_ERROR to that callback; the agree command then runs with no
        // listener.
        AdPermissionCallback listener = takeListener();
        if (listener != null) {
            listener.onError(ApiErrorType.OTHER_ERROR);
        }
    }

    /**
     * 広告ID許諾状態を更新するタスク
     */
    private static class AdPermissionUpdateTask extends ApiHttpTask {
        /**
         * Per-task copy of the callback, null for UNCONFIRMED updates; it shadows the outer static
         * field of the same name.
         */
        private final AdPermissionCallback mListenerRef;

        /**
         * コンストラクタ
         * @param context コンテキスト
         * @param listener リクエストの結果を通知するリスナ
         * @param url リクエストすべきURL
         * @param adPermissionStatus 送信するステータス
         */
        public AdPermissionUpdateTask(Context context, AdPermissionCallback listener, String url, String adPermissionStatus) {
            super(context, url, adPermissionStatus, HttpRequest.Method.POST);
            mListenerRef = listener;
        }

        /**
         * 取得したJsonModelから結果コードを取得
         * @param connection 実行元HttpURLConnection
         * @return 結果コード、取得できない場合はnull
         */
        private String getResultCode(HttpURLConnection connection) {
            // Returns null when the body does not parse into the model or holds no result object;
            // the caller treats that like an empty code.
            AdPermissionJsonModel model = parseJson(connection, AdPermissionJsonModel.class);
            if (model == null) {
                return null;
            }
            AdPermissionResult adPermissionResult = model.getAdPermissionResult();
            if (adPermissionResult == null) {
                return null;
            }
            return adPermissionResult.getResultCode();
        }

        /**
         * Http実行結果が正常終了以外の場合に呼出される
         *
         * @param httpResultCode Http実行結果コード
         */
        @Override
        protected void onHttpResultNG(int httpResultCode) {
            AppLogger.d(TAG, "onHttpResultNG:" + httpResultCode);
            super.onHttpResultNG(httpResultCode);

            // An offline failure with no connection is reported as CONNECTION_ERROR, and any other
            // HTTP failure as OTHER_ERROR.
            if (mListenerRef != null) {
                //オフラインエラーのときは接続エラーを返す
                mListenerRef.onError(isOfflineErrorWithNotConnected() ? ApiErrorType.CONNECTION_ERROR : ApiErrorType.OTHER_ERROR);
            }
        }

        /**
         * Http実行結果が正常終了の場合に呼出される
         *
         * @param connection 実行元HttpURLConnection
         */
        @Override
        protected void onHttpResultOK(HttpURLConnection connection) {
            AppLogger.d(TAG, "onHttpResultOK");
            super.onHttpResultOK(connection);

            // Without a listener the body is never parsed, so UNCONFIRMED updates end here after
            // the base-class handling.
            if (mListenerRef == null) {
                return;
            }
            //結果コードを取得
            String resultCode = getResultCode(connection);
            // A successful HTTP response that carries no usable result code is mapped to errors
            // the same way as an HTTP failure.
            if (resultCode == null || resultCode.isEmpty()) {
                //オフラインエラーのときは接続エラーを返す
                mListenerRef.onError(isOfflineErrorWithNotConnected() ? ApiErrorType.CONNECTION_ERROR : ApiErrorType.OTHER_ERROR);
                return;
            }

            //結果コードが成功をしめす場合、成功結果を返し、そうでなければエラーを返す
            if (TextUtils.equals(resultCode, ApiErrorType.RESULT_OK.getCode())) {
                //広告ID許諾判定用Dimensionを更新
                DocomoApplication.getInstance().setCustomDimension(new CustomDimensionData(CustomDimensionKey.AD_PERMISSION_STATUS.getValue(), "Allow"));

                //広告ID許諾状態を保持
                DocomoApplication.getInstance().saveCustomDimensions(
                        PreferenceKey.AD_PERMISSION_STATUS,
                        new HashMap<Integer, String>() { { put(CustomDimensionKey.AD_PERMISSION_STATUS.getValue(), "Allow"); } }
                );

                // The dimension is set and saved before onSuccess, so the callback already sees
                // the "Allow" state.
                mListenerRef.onSuccess();
            } else {
                // Any code other than RESULT_OK is turned into an error type by
                // ApiErrorType.fromCode.
                mListenerRef.onError(ApiErrorType.fromCode(resultCode));
            }
        }

        /**
         * Http実行結果がリダイレクトの場合に呼出される
         *
         * @param connection 実行元HttpURLConnection
         * @return 戻り値無し
         */
        @Override
        protected Void onHttpResultRedirect(HttpURLConnection connection) {
            // Follows the redirect itself by replacing the task URL with the Location header and
            // running the connection again. A missing header gives null, which isEmpty also
            // catches, and the request ends with OTHER_ERROR.
            mUrl = connection.getHeaderField("Location");
            AppLogger.d(TAG, "onHttpResultRedirect:" + mUrl);

            if (TextUtils.isEmpty(mUrl)) {
                if (mListenerRef != null) {
                    mListenerRef.onError(ApiErrorType.OTHER_ERROR);
                }
                return null;
            }
            execHttpConnection();
            return null;
        }

    }
}
