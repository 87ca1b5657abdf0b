/*
 * Sends a user-control-history GET request from a background job and fails the work only when
 * sending throws an IOException. doWork chooses between two senders. A non-empty URL input is
 * split into an endpoint and a query string and sent as is. Otherwise the endpoint comes from a
 * string resource, and the query is built from params and a recommend response ID. These come from
 * the input data, or from two database lookups when the input params are empty. Both senders
 * attach the endpoint's cookies from CookieManager, log the response and disconnect the connection
 * afterwards.
 */
package com.ixvano.android.dpoint.service.task;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixvano.android.dpoint.util.ImpUrlParser;

import com.ixvano.android.dpoint.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;

import util.PushRequestClient;
import http.HttpRequest;


import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.util.NetworkUtils;

import app.util.AppLogger;

import com.ixvano.android.dpoint.database.dao.AccumulateItemDao;

/**
 * User control history send worker
 */
public class TargetUserControlHistoryWorker extends Worker {

    private static final String TAG = TargetUserControlHistoryWorker.class.getSimpleName();

    /**
     * Query key for the URL-encoded params value, which is always the last pair in the query
     * string.
     */
    private static final String PARAMS = "params=";

    /**
     * Format for the optional response ID pair; the trailing ampersand joins it to the params pair
     * that follows.
     */
    private static final String RECOMMEND_RESPONSE_ID = "recommendResponseId=%s&";

    public TargetUserControlHistoryWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();

        final String frameId = getInputData().getString(WorkerInputKeys.FRAME_ID);
        final String contentsId = getInputData().getString(WorkerInputKeys.CONTENTS_ID);
        String params = getInputData().getString(WorkerInputKeys.PARAMS);
        String recommendResponseId = getInputData().getString(WorkerInputKeys.RECOMMEND_RESPONSE_ID);
        String url = getInputData().getString(WorkerInputKeys.URL);
        try {
            // A non-empty URL input wins, and the frame, contents, params and response ID inputs
            // are then ignored.
            if (url != null && !TextUtils.isEmpty(url)) {
                handleActionUserControlHistory(url);
            } else {
                final String targetUrl = context.getString(R.string.target_recommend_history_url);

                // Yields null when the frame or contents ID input is missing, and a null value
                // here leads to no request when the input params are also empty.
                String mParams = DatabaseExecutor.execute(context,
                        db -> {
                            if (frameId != null && contentsId != null) {
                                return new AccumulateItemDao().findByFrameAndContents(db, frameId, contentsId);
                            }
                            return null;
                        });

                // Looked up by frame only; both lookups run even when the input params end up
                // being used instead.
                String mResponseId = DatabaseExecutor.execute(context,
                        db -> {
                            if (frameId != null) {
                                return new AccumulateItemDao().findByFrame(db, frameId);
                            }
                            return null;
                        });

                if (TextUtils.isEmpty(params)) {
                    // DBから取得したparamsを使用する。
                    handleActionUserControlHistory(targetUrl, mParams, mResponseId);
                } else {
                    // The input response ID goes with the input params and may be null, in which
                    // case only the params pair is sent.
                    handleActionUserControlHistory(targetUrl, params, recommendResponseId);
                }
            }
        } catch (IOException e) {
            // Only an IOException from opening the connection or reading the status reaches here,
            // and Result.failure asks WorkManager not to retry.
            AppLogger.e(TAG, "Fail to request user control history");
            return Result.failure();
        }


        // Also reached when nothing was sent, for example with no network, empty params, a null
        // connection or a non-OK status.
        return Result.success();
    }

    /**
     * Returns null for null or empty input; otherwise encodes as UTF-8 form data, so "x=1&y"
     * becomes "x%3D1%26y".
     */
    private String encode(final String target) {
        if (TextUtils.isEmpty(target)) {
            return null;
        }
        try {
            return URLEncoder.encode(target, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // 規定により「UTF-8」は使用可能
            return null;
        }
    }

    /**
     * Returns without sending when the network is unavailable or params is empty. An empty
     * response ID drops its pair rather than sending an empty value. An IOException from reading
     * the status propagates to doWork.
     */
    private void handleActionUserControlHistory(@NonNull String targetUrl, String params, String responseId) throws IOException {
        Context context = getApplicationContext();
        HttpRequest request = new HttpRequest();

        if (NetworkUtils.isNetworkAvailable(context) && !TextUtils.isEmpty(params)) {

            params = encode(params);
            if (!TextUtils.isEmpty(responseId)) {
                responseId = encode(responseId);
            }

            // Guards the case where encoding returned null.
            if (TextUtils.isEmpty(params)) {
                AppLogger.d(TAG, "param is null.");
                return;
            }

            request.setUrl(targetUrl);
            String param;
            // Encoded values go into the query, e.g. responseId "a b" and params "x=1" give
            // "recommendResponseId=a+b&params=x%3D1".
            if (TextUtils.isEmpty(responseId)) {
                param = PARAMS + params;
            } else {
                param = String.format(RECOMMEND_RESPONSE_ID, responseId)
                        + PARAMS + params;
            }
            request.setParams(param);
            request.setMethod(HttpRequest.Method.GET);
            CookieManager cookieManager = CookieManager.getInstance();
            // Attaches whatever cookies the app's WebView cookie store holds for the target URL.
            request.setCookie(cookieManager.getCookie(targetUrl));

            HttpURLConnection urlConnection = PushRequestClient.openConnection(context, request);
            // A null connection is only logged, so doWork still reports success.
            if (urlConnection == null) {
                AppLogger.d(TAG, "Failed to user control history register request. NullPointerException");
                return;
            }
            try {
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // The response body is URL-decoded here only for the log line, and only on
                    // HTTP 200.
                    AppLogger.d(TAG, "Result OK. " + URLDecoder.decode(request.getResponse(), "UTF-8"));
                } else {
                    AppLogger.d(TAG, "Failed to user control history register request. " + request.getResponse());
                }
            } finally {
                // Runs even when reading the status throws, so the connection is always released.
                urlConnection.disconnect();
            }
        }
    }

    // 渡されたURLを送信先URLとパラメータに分けて送信する
    private void  handleActionUserControlHistory(String url) throws IOException {
        // The parsed endpoint and query part must both be non-null; otherwise the call ends after
        // a log line and doWork still succeeds.
        Context context = getApplicationContext();
        ImpUrlParser info = new ImpUrlParser(url);
        String targetUrl = info.getUrl();
        String parameter = info.getParameter();

        if (targetUrl == null || parameter == null) {
            AppLogger.d(TAG, "null url = " + targetUrl + " / parameter = " + parameter);
            return;
        }

        HttpRequest request = new HttpRequest();
        request.setUrl(targetUrl);
        request.setMethod(HttpRequest.Method.GET);
        CookieManager cookieManager = CookieManager.getInstance();
        request.setCookie(cookieManager.getCookie(targetUrl));
        // The parsed query part is sent unchanged, with no encoding added here.
        request.setParams(parameter);

        HttpURLConnection urlConnection = PushRequestClient.openConnection(context, request);
        if (urlConnection == null) {
            AppLogger.d(TAG, "Failed to user control history register request. NullPointerException");
            return;
        }
        try {
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                AppLogger.d(TAG, "Result OK. " + URLDecoder.decode(request.getResponse(), "UTF-8"));
            } else {
                AppLogger.d(TAG, "Failed to user control history register request. " + request.getResponse());
            }
        } finally {
            urlConnection.disconnect();
        }
    }
}
