package com.ixvano.android.dpoint.task;

import android.content.Context;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.json.model.UserRecommendJsonModel;
import com.ixvano.android.dpoint.tasks.ApiHttpTask;

import java.net.HttpURLConnection;

import http.HttpRequest;

/**
 * Fetches user recommend items: POSTs the JSON request (frame IDs and counts) to the user
 * recommend API and hands the parsed response, or null when the request or parsing failed, to the
 * callback on the main thread.
 */
public class RecommendFetchTask extends ApiHttpTask {

    /**
     * Receives the result of one fetch.
     */
    public interface RecommendFetchCallback {
        /**
         * @param model the parsed response, null when the request or parsing failed
         */
        void onFetched(UserRecommendJsonModel model);
    }

    private final RecommendFetchCallback mCallback;
    private UserRecommendJsonModel mModel;

    /**
     * @param context     calling context
     * @param callback    result callback
     * @param requestJson request body (JSON)
     */
    public RecommendFetchTask(final Context context, final RecommendFetchCallback callback, final String requestJson) {
        super(context, context.getString(R.string.user_recommend_url), requestJson, HttpRequest.Method.POST);
        mCallback = callback;
    }

    @Override
    protected void onHttpResultOK(final HttpURLConnection connection) {
        super.onHttpResultOK(connection);
        mModel = parseJson(connection, UserRecommendJsonModel.class);
    }

    @Override
    protected void onPostExecute(final Void result) {
        super.onPostExecute(result);
        if (mCallback != null) {
            mCallback.onFetched(mModel);
        }
    }
}
