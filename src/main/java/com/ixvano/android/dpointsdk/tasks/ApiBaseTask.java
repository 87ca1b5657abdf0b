package com.ixvano.android.dpointsdk.tasks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.util.AppLogger;
import http.HttpInfo;
import constant.ApiResultCode;
import result.ApiResult;
import session.UserSession;

/**
 * Base of the SDK's API tasks: sends the request of {@link #getHttpInfo()} with the session's
 * authentication cookie, records the HTTP status, the API result code and network failures, and
 * parses the JSON body. Subclasses read {@link #mHttpResultCode} and {@link #mApiResultCode} in
 * {@code onPostExecute}.
 *
 * @param <R> result of the task
 */
public abstract class ApiBaseTask<R> extends AsyncTask<Void, Void, R> {
    private static final String TAG = ApiBaseTask.class.getSimpleName();

    /** HTTP status of the last request, or -1 when no response came. */
    protected int mHttpResultCode = -1;
    /** Result code of the last response, or null when none was read. */
    protected ApiResultCode mApiResultCode;

    private final WeakReference<Context> mContextRef;
    private final Gson mGson = new Gson();
    private boolean mNotConnected;
    private boolean mNetworkError;

    /** @param context any context; held weakly */
    protected ApiBaseTask(Context context) {
        mContextRef = new WeakReference<>(context != null ? context.getApplicationContext() != null
                ? context.getApplicationContext() : context : null);
    }

    /** @return the context, or null when it was collected */
    protected Context getContext() {
        return mContextRef.get();
    }

    /**
     * @return the request of this task; called once per request, a subclass may change the
     *         returned info (e.g. timeouts)
     */
    protected abstract HttpInfo getHttpInfo();

    /**
     * Builds the request info of an API with the session's authentication.
     *
     * @param urlResId production URL
     * @param devUrlResId test server URL
     */
    protected HttpInfo createHttpInfo(int urlResId, int devUrlResId) {
        Context context = getContext();
        UserSession session = UserSession.getInstance();
        boolean test = session != null && session.getEnvironment();
        HttpInfo info = new HttpInfo(context != null ? context.getString(test ? devUrlResId : urlResId) : null);
        if (session != null) {
            info.addHeader("Cookie", session.getAuthCookie());
        }
        return info;
    }

    /** @return true when the last request failed because the device has no network */
    public boolean isOfflineErrorWithNotConnected() {
        return mNotConnected;
    }

    /** @return true when the last request timed out or its connection broke */
    public boolean isNetworkOfflineError() {
        return mNetworkError;
    }

    /**
     * @return the failure of the last request, or null when it succeeded (HTTP 200 and an OK
     *         result code)
     */
    public ApiResult getErrorMessage() {
        if (mHttpResultCode == HttpURLConnection.HTTP_OK && !mNotConnected && !mNetworkError
                && (mApiResultCode == null || mApiResultCode == ApiResultCode.API_RESULT_OK
                || mApiResultCode == ApiResultCode.API_RESULT_OK_BUSINESS_PREMIUM)) {
            return null;
        }
        return new ApiResult(mHttpResultCode, mApiResultCode, mNotConnected, mNetworkError);
    }

    /** @return string id of the message of the last failure, or 0 when it succeeded */
    public int getErrorMessageId() {
        ApiResult result = getErrorMessage();
        return result != null ? result.getMessageId(getContext(), constant.ErrorMessageType.getDefault()) : 0;
    }

    /** @return string id of the error id of the last failure, or 0 when it succeeded */
    public int getDialogMessageId() {
        ApiResult result = getErrorMessage();
        return result != null ? result.getDialogId(getContext(), constant.ErrorMessageType.getDefault()) : 0;
    }

    /**
     * Sends the request of {@link #getHttpInfo()}.
     *
     * @return the response body on HTTP 200, else null ({@link #mHttpResultCode} tells why)
     */
    protected String request() {
        mHttpResultCode = -1;
        mApiResultCode = null;
        mNotConnected = false;
        mNetworkError = false;
        Context context = getContext();
        if (context != null && !isConnected(context)) {
            mNotConnected = true;
            return null;
        }
        HttpInfo info = getHttpInfo();
        if (info == null || TextUtils.isEmpty(info.getUrl())) {
            AppLogger.warn(TAG, "request: no url");
            return null;
        }
        HttpURLConnection connection = null;
        try {
            String query = encode(info.getParams());
            boolean post = "POST".equals(info.getMethod());
            String url = info.getUrl();
            if (!post && !query.isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + query;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(info.getMethod());
            connection.setConnectTimeout(info.getConnectTimeout());
            connection.setReadTimeout(info.getReadTimeout());
            for (Map.Entry<String, String> header : info.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.getBytes(StandardCharsets.UTF_8));
                }
            }
            mHttpResultCode = connection.getResponseCode();
            if (mHttpResultCode != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            AppLogger.warn(TAG, "request failed: " + e);
            mNetworkError = true;
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Parses a response body.
     *
     * @return the parsed body, or null when it is empty or not valid JSON of that type
     */
    protected <T> T parse(String body, Class<T> type) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            return mGson.fromJson(body, type);
        } catch (JsonParseException e) {
            AppLogger.warn(TAG, "parse failed: " + e);
            return null;
        }
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return true;
        }
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return builder.toString();
    }
}
