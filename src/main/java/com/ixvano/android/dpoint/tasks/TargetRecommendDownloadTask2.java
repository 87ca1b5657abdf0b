package com.ixvano.android.dpoint.tasks;

import android.content.Context;
import android.content.res.Resources;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.json.model.TargetRecommendJsonModel;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import http.HttpRequest;

/**
 * Requests target recommend items: POSTs the JSON request parameters (frame ids, columns, filter)
 * to the target recommend API and passes the parsed response, or null with the failure status, to
 * the listener.
 */
public class TargetRecommendDownloadTask2 extends ApiHttpTask {

    /**
     * Receives the result of a download.
     */
    public interface DownloadEventListener {
        /**
         * @param jsonModel  the parsed response, null when the request or parsing failed
         * @param httpStatus the HTTP status, or {@link ApiHttpTask#HTTP_RESULT_NO_RESPONSE}
         */
        void onDownloadFinished(TargetRecommendJsonModel jsonModel, int httpStatus);
    }

    /** The listener; weak so a pending task does not keep its service alive. */
    protected final WeakReference<DownloadEventListener> mListenerRef;

    /**
     * @param context  calling context
     * @param listener result listener
     * @param params   request parameters (JSON)
     */
    public TargetRecommendDownloadTask2(final Context context, final DownloadEventListener listener, final String params) {
        super(context, context.getString(R.string.target_recommend_url), params, HttpRequest.Method.POST);
        mListenerRef = new WeakReference<>(listener);
    }

    /**
     * Value of the reserveFlg10 filter: "1" selects the items for the test mode, "0" the items
     * for the release.
     *
     * @return the filter value
     */
    public static String getFilterValue() {
        final DocomoApplication application = DocomoApplication.getInstance();
        boolean testMode = false;
        if (application != null) {
            try {
                testMode = application.getResources().getBoolean(R.bool.enable_dpoint_test_mode);
            } catch (Resources.NotFoundException e) {
                testMode = false;
            }
        }
        return testMode ? "1" : "0";
    }

    /**
     * Parses the response body.
     *
     * @param connection the connection of a 2xx response
     * @return the model, or null when it cannot be parsed
     */
    protected TargetRecommendJsonModel parseJson(final HttpURLConnection connection) {
        return parseJson(connection, TargetRecommendJsonModel.class);
    }

    @Override
    protected void onHttpResultOK(final HttpURLConnection urlConnection) {
        super.onHttpResultOK(urlConnection);
        final DownloadEventListener listener = mListenerRef.get();
        if (listener != null) {
            listener.onDownloadFinished(parseJson(urlConnection), mHttpResultCode);
        }
    }

    @Override
    protected void onHttpResultNG(final int httpStatusCode) {
        super.onHttpResultNG(httpStatusCode);
        final DownloadEventListener listener = mListenerRef.get();
        if (listener != null) {
            listener.onDownloadFinished(null, httpStatusCode);
        }
    }
}
