/*
 * Fetches the user's advertising-ID permission status from the server and reports it to a
 * caller-supplied listener. sendAdPermissionStatusSetRequest stores the listener in a static field
 * and, only for a logged-in user, starts the service. onHandleCommand then runs
 * AdPermissionStatusGetRequestAsyncTask on the thread pool with that listener. On an OK result
 * code with data, the task maps the status to an analytics custom dimension and saves it. It
 * follows a redirect through the Location header, and gives the listener the parsed model or null
 * on failure.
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
import com.ixvano.android.dpoint.json.model.sub.AdPermissionData;
import com.ixvano.android.dpoint.json.model.sub.AdPermissionResult;
import com.ixvano.android.dpoint.tasks.ApiHttpTask;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import java.net.HttpURLConnection;
import java.util.HashMap;

import app.util.AppLogger;

public class AdPermissionGetService extends AdvancedIntentService {
    private static final String TAG = "dpoint " + AdPermissionGetService.class.getSimpleName();

    /**
     * Static, so the caller and the service instance share it; each call to
     * sendAdPermissionStatusSetRequest replaces the earlier listener.
     */
    private static AdPermissionResultEventListener mEventListener;

    public interface AdPermissionResultEventListener {
        void onFinished(AdPermissionJsonModel result);
    }

    @Override
    protected Bundle parseIntentToBundle(Intent intent) {
        // No intent data is needed, and onHandleCommand ignores its argument.
        return null;
    }

    @Override
    protected void onHandleCommand(Bundle argument) {
        AppLogger.debug(TAG, "onHandleCommand");
        // The listener is read now, so a replacement stored before this point is the one the task
        // notifies.
        new AdPermissionStatusGetRequestAsyncTask(this, mEventListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public AdPermissionGetService() {
        super(TAG);
    }

    public static void sendAdPermissionStatusSetRequest(Context context, AdPermissionResultEventListener listener) {
        // The listener is stored even when the user is not logged in, but then no request is sent
        // and it is never called.
        mEventListener = listener;
        if (!DocomoApplication.getInstance().isLoggedIn()) {
            return;
        }
        Intent intent = new Intent(context, AdPermissionGetService.class);
        context.startService(intent);
    }

    public static class AdPermissionStatusGetRequestAsyncTask extends ApiHttpTask {

        /**
         * referer_idのクエリパラメータ
         */
        private static final String QUERY_PARAMETER = "?referer_id=";
        /**
         * 広告ID連携結果通知イベントリスナ
         */
        private final AdPermissionResultEventListener mEventListener;

        /**
         * コンストラクタ
         *
         * @param context         呼び出し元Context
         * @param listener 広告ID連携結果通知イベントリスナ
         */
        public AdPermissionStatusGetRequestAsyncTask(Context context, AdPermissionResultEventListener listener) {
            // GET to the resource URL with a fixed referer_id query value appended.
            super(context, context.getString(R.string.api_advertising_permission_get_request_url)//
                      + QUERY_PARAMETER + "02010", null, http.HttpRequest.Method.GET);
            mEventListener = listener;
        }

        /**
         * 広告ID連携結果通知イベントトリガ
         */
        private void callbackAdPermissionData(AdPermissionJsonModel result) {
            // With no listener, the result is silently dropped.
            if (mEventListener != null) {
                mEventListener.onFinished(result);
            }
        }

        /**
         * 広告ID状態取得レスポンスJSON型ステータス確認
         *
         * @param result 広告ID状態取得結果
         * @return システムエラー判定 true：正常 false：システムエラー
         */
        private boolean checkResultCode(AdPermissionResult result) {
            AppLogger.debug(TAG, "checkResultStatus resultCode:" + result.getResultCode());
            // Only an exact match with the RESULT_OK code passes; a null result code compares
            // false.
            return TextUtils.equals(ApiErrorType.RESULT_OK.getCode(), result.getResultCode());
        }

        private void setAdPermissionCustomDimension(AdPermissionStatus status) {
            String analyticsStatus;

            // status must not be null, because switching on a null enum throws
            // NullPointerException.
            switch (status) {
                case PERMISSION:
                    // PERMISSION maps to "Allow", REJECTION to "Not_Allow", and any other value to
                    // "Uncheck".
                    analyticsStatus = "Allow";
                    break;
                case REJECTION:
                    analyticsStatus = "Not_Allow";
                    break;
                default:
                    analyticsStatus = "Uncheck";
                    break;
            }
            //アプリ内のカスタム変数設定
            DocomoApplication.getInstance().setCustomDimension(new CustomDimensionData(
                CustomDimensionKey.AD_PERMISSION_STATUS.getIndex(),
                analyticsStatus));

            //カスタム変数を保存
            DocomoApplication.getInstance().saveCustomDimensions(
                PreferenceKey.AD_PERMISSION_STATUS,
                new HashMap<Integer, String>() {
                    {
                        // A one-entry map keyed by the dimension index, saved under the
                        // AD_PERMISSION_STATUS preference key so the value persists.
                        put(CustomDimensionKey.AD_PERMISSION_STATUS.getIndex(),
                            analyticsStatus);
                    }
                }
            );
        }

        @Override
        protected void onHttpResultNG(int statusCode) {
            AppLogger.debug(TAG, "AdPermissionGetService onHttpResultNG status:" + statusCode);

            super.onHttpResultNG(statusCode);

            // An HTTP error always reaches the listener as null.
            callbackAdPermissionData(null);
        }

        @Override
        protected void onHttpResultOK(HttpURLConnection http) {
            super.onHttpResultOK(http);

            // A missing model, result block or data block each produce a null callback and stop
            // processing.
            final AdPermissionJsonModel jsonModel = parseJson(http, AdPermissionJsonModel.class);
            if (jsonModel == null) {
                AppLogger.debug(TAG, "jsonModel:null");
                callbackAdPermissionData(null);
                return;
            }

            final AdPermissionResult result = jsonModel.getAdPermissionResult();
            if (result == null) {
                AppLogger.debug(TAG, "result:null");
                callbackAdPermissionData(null);
                return;
            }

            AppLogger.debug(TAG, "result_code:" + result.getResultCode());

            // A non-OK result code skips the dimension update but still delivers the model, so the
            // listener must check the result code itself.
            if (checkResultCode(result)) {
                AppLogger.debug(TAG, "auth_type:" + result.getAuthType());

                final AdPermissionData data = jsonModel.getAdPermissionData();

                if (data == null) {
                    AppLogger.debug(TAG, "data:null");
                    callbackAdPermissionData(null);
                    return;
                }

                // 広告IDステータスをAnalyticsのカスタム変数へ反映する
                setAdPermissionCustomDimension(data.getStatus());

                AppLogger.debug(TAG, "status:" + data.getStatus());
                AppLogger.debug(TAG, "last_update_time:" + data.getLastUpdateTime());
            }

            // Reached both for an OK code with data and for any non-OK result code.
            callbackAdPermissionData(jsonModel);
        }

        @Override
        protected Void onHttpResultRedirect(HttpURLConnection http) {
            // Overwriting the inherited mUrl makes execHttpConnection request the redirect target.
            mUrl = http.getHeaderField("Location");
            AppLogger.debug(TAG, "AdPermissionGetService onHttpResultRedirect RedirectUrl:" + mUrl);

            // A missing or empty Location header ends the request with a null callback.
            if (mUrl == null || mUrl.isEmpty()) {
                callbackAdPermissionData(null);
                return null;
            }

            // The request is repeated against the new URL, and that call's return value is passed
            // back.
            return execHttpConnection();
        }
    }
}
