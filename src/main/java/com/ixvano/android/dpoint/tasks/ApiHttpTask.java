package com.ixvano.android.dpoint.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import app.util.AppLogger;
import http.HttpRequest;
import com.ixvano.android.dpoint.util.NetworkUtils;
import util.PushRequestClient;

/**
 * Base of the app's API tasks: sends one HTTP request in the background and hands the response to
 * {@link #onHttpResultOK} (2xx), {@link #onHttpResultRedirect} (3xx) or {@link #onHttpResultNG}
 * (any other status, or {@link #HTTP_RESULT_NO_RESPONSE} when no response arrived).
 */
public abstract class ApiHttpTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "dpoint " + ApiHttpTask.class.getSimpleName();

    /** Result code when the request got no HTTP response (connection or read error). */
    public static final int HTTP_RESULT_NO_RESPONSE = -1;

    /** Calling context; cleared when it is collected. */
    protected final WeakReference<Context> mContext;
    /** Request URL; a redirect handler may replace it before calling {@link #execHttpConnection()} again. */
    protected String mUrl;
    /** Request body, null for none. */
    protected final String mBody;
    /** HTTP method. */
    protected final HttpRequest.Method mMethod;
    /** Content type of the request body. */
    protected String mContentType = "application/json; charset=UTF-8";
    /** Cookie header to send, null for none. */
    protected String mCookie;
    /** Status code of the last response, or {@link #HTTP_RESULT_NO_RESPONSE}. */
    protected int mHttpResultCode = HTTP_RESULT_NO_RESPONSE;

    /**
     * @param context calling context
     * @param url     request URL
     * @param body    request body, null for none
     * @param method  HTTP method
     */
    protected ApiHttpTask(final Context context, final String url, final String body, final HttpRequest.Method method) {
        mContext = new WeakReference<>(context);
        mUrl = url;
        mBody = body;
        mMethod = method;
    }

    @Override
    protected Void doInBackground(final Void... voids) {
        return execHttpConnection();
    }

    /**
     * Sends the request to {@link #mUrl} and dispatches the response.
     *
     * @return what the redirect handler returns, else null
     */
    protected Void execHttpConnection() {
        HttpURLConnection connection = null;
        try {
            final HttpRequest request = new HttpRequest().setUrl(mUrl).setMethod(mMethod);
            if (mBody != null) {
                request.setBody(mBody, mContentType);
            }
            if (mCookie != null) {
                request.setCookie(mCookie);
            }
            connection = PushRequestClient.openConnection(mContext.get(), request);
            if (connection == null) {
                throw new IOException("no connection: " + mUrl);
            }
            mHttpResultCode = connection.getResponseCode();
            AppLogger.debug(TAG, "execHttpConnection " + mMethod + " " + mUrl + " status:" + mHttpResultCode);
            if (mHttpResultCode >= 200 && mHttpResultCode < 300) {
                onHttpResultOK(connection);
            } else if (mHttpResultCode >= 300 && mHttpResultCode < 400) {
                return onHttpResultRedirect(connection);
            } else {
                onHttpResultNG(mHttpResultCode);
            }
        } catch (IOException | IllegalArgumentException e) {
            AppLogger.w(TAG, "execHttpConnection failed: " + e);
            mHttpResultCode = HTTP_RESULT_NO_RESPONSE;
            onHttpResultNG(mHttpResultCode);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Called with a 2xx response.
     *
     * @param connection the connection; its body can be read
     */
    protected void onHttpResultOK(final HttpURLConnection connection) {
        AppLogger.debug(TAG, "onHttpResultOK status:" + mHttpResultCode);
    }

    /**
     * Called with any status other than 2xx/3xx, or {@link #HTTP_RESULT_NO_RESPONSE}.
     *
     * @param httpStatusCode the status
     */
    protected void onHttpResultNG(final int httpStatusCode) {
        AppLogger.debug(TAG, "onHttpResultNG status:" + httpStatusCode);
    }

    /**
     * Called with a 3xx response. By default the redirect is treated as a failed request.
     *
     * @param connection the connection; its Location header names the target
     * @return the value doInBackground returns
     */
    protected Void onHttpResultRedirect(final HttpURLConnection connection) {
        onHttpResultNG(mHttpResultCode);
        return null;
    }

    /**
     * @return true when the request got no response because the device has no network
     */
    protected boolean isOfflineErrorWithNotConnected() {
        final Context context = mContext.get();
        return mHttpResultCode == HTTP_RESULT_NO_RESPONSE && context != null
                && !NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * Reads the response body as JSON into a model.
     *
     * @param connection the connection of a 2xx response
     * @param type       model class
     * @return the model, or null when the body cannot be read or parsed
     */
    protected <T> T parseJson(final HttpURLConnection connection, final Class<T> type) {
        try {
            return new Gson().fromJson(HttpRequest.readFully(connection.getInputStream()), type);
        } catch (IOException | JsonParseException e) {
            AppLogger.w(TAG, "parseJson failed: " + e);
            return null;
        }
    }
}
