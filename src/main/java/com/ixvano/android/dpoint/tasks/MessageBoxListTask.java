package com.ixvano.android.dpoint.tasks;

import android.content.Context;

import com.ixvano.android.dpoint.enumerate.ApiEndpoint;
import com.ixvano.android.dpoint.enumerate.ApiResultCode;
import com.ixvano.android.dpoint.json.model.BaseMessageApiJsonModel;
import com.ixvano.android.dpoint.json.model.MessageBoxCreateJsonModel;
import com.ixvano.android.dpoint.json.model.MessageBoxListJsonModel;

import java.net.HttpURLConnection;

import app.util.AppLogger;
import http.HttpRequest;
import listener.MessageApiResultListener;

/**
 * Calls a message box API (list or create): GET sends the parameters as the query, POST as a
 * form body. The parsed answer ({@link MessageBoxCreateJsonModel} for a create,
 * {@link MessageBoxListJsonModel} for a list) goes to the listener's onSuccess when it is valid,
 * else onFailed with the API path and a result code.
 */
public class MessageBoxListTask extends ApiHttpTask {

    private static final String TAG = "dpoint " + MessageBoxListTask.class.getSimpleName();

    private final ApiEndpoint mEndpoint;
    private final MessageApiResultListener mListener;
    /** False when an auth check made before this request reported the user unauthenticated. */
    private final boolean mAuthResult;
    private final int mAuthStatus;
    private BaseMessageApiJsonModel mResult;
    private ApiResultCode mApiResultCode = ApiResultCode.ERR_OTHER;

    /**
     * @param context  calling context
     * @param endpoint the message box API
     * @param params   request parameters (URL-encoded)
     * @param listener result listener, may be null
     */
    public MessageBoxListTask(final Context context, final ApiEndpoint endpoint, final String params,
                              final MessageApiResultListener listener) {
        this(context, endpoint, params, listener, 0, true);
    }

    /**
     * Request made after an auth check.
     *
     * @param context    calling context
     * @param endpoint   the message box API
     * @param params     request parameters (URL-encoded)
     * @param listener   result listener, may be null
     * @param authStatus status of the auth check
     * @param authResult result of the auth check; false fails the request without sending it
     */
    public MessageBoxListTask(final Context context, final ApiEndpoint endpoint, final String params,
                              final MessageApiResultListener listener, final int authStatus, final boolean authResult) {
        super(context, buildUrl(endpoint, params), isGet(endpoint) ? null : params,
                isGet(endpoint) ? HttpRequest.Method.GET : HttpRequest.Method.POST);
        mContentType = "application/x-www-form-urlencoded; charset=UTF-8";
        mEndpoint = endpoint;
        mListener = listener;
        mAuthStatus = authStatus;
        mAuthResult = authResult;
    }

    private static boolean isGet(final ApiEndpoint endpoint) {
        return "GET".equals(endpoint.getMethod());
    }

    private static String buildUrl(final ApiEndpoint endpoint, final String params) {
        if (isGet(endpoint) && params != null && !params.isEmpty()) {
            return endpoint.getUrl() + "?" + params;
        }
        return endpoint.getUrl();
    }

    @Override
    protected Void doInBackground(final Void... voids) {
        if (!mAuthResult) {
            AppLogger.debug(TAG, "not authenticated, authStatus:" + mAuthStatus);
            mApiResultCode = ApiResultCode.ERR_USER_UN_AUTHENTICATED;
            return null;
        }
        return super.doInBackground(voids);
    }

    @Override
    protected void onHttpResultOK(final HttpURLConnection connection) {
        super.onHttpResultOK(connection);
        final Class<? extends BaseMessageApiJsonModel> type = mEndpoint == ApiEndpoint.API_CREATE_MESSAGE_BOX
                ? MessageBoxCreateJsonModel.class : MessageBoxListJsonModel.class;
        mResult = parseJson(connection, type);
        mApiResultCode = mResult != null && mResult.isValid()
                ? ApiResultCode.API_RESULT_OK : ApiResultCode.ERR_RESPONSE_PARSE_NG;
    }

    @Override
    protected void onHttpResultNG(final int httpStatusCode) {
        super.onHttpResultNG(httpStatusCode);
        mApiResultCode = httpStatusCode == HTTP_RESULT_NO_RESPONSE ? ApiResultCode.ERR_TIME_OUT
                : httpStatusCode == HttpURLConnection.HTTP_UNAUTHORIZED ? ApiResultCode.ERR_USER_UN_AUTHENTICATED
                : ApiResultCode.ERR_INTERNAL_SYSTEM;
    }

    @Override
    protected void onPostExecute(final Void result) {
        super.onPostExecute(result);
        if (mListener == null) {
            return;
        }
        if (mApiResultCode == ApiResultCode.API_RESULT_OK) {
            mListener.onSuccess(mResult);
        } else {
            final String error = mResult != null ? mResult.getErrorInfo() : null;
            mListener.onFailed(mEndpoint.getPath() + (error != null ? " " + error : ""), mApiResultCode);
        }
    }
}
