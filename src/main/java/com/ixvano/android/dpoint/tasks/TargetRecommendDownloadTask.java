package com.ixvano.android.dpoint.tasks;

import android.content.Context;

import com.ixvano.android.dpoint.json.model.TargetRecommendJsonModel;

import java.net.HttpURLConnection;

/**
 * Target recommend download for one store: the same request as
 * {@link TargetRecommendDownloadTask2}, whose result is handed on with the store id it was made for.
 */
public class TargetRecommendDownloadTask extends TargetRecommendDownloadTask2 {

    /** Receives the result for a store. */
    public interface DownloadListener {
        /**
         * @param targetRecommendJsonModel the parsed response, null when the request failed
         * @param storeId                  the store the request was made for
         */
        void onDownloadFinished(TargetRecommendJsonModel targetRecommendJsonModel, String storeId);
    }

    private final DownloadListener mDownloadListener;
    private final String mStoreId;

    /**
     * @param context  calling context
     * @param listener result listener
     * @param params   request parameters (JSON)
     * @param storeId  store the request is made for
     */
    public TargetRecommendDownloadTask(final Context context, final DownloadListener listener, final String params,
                                       final String storeId) {
        super(context, null, params);
        mDownloadListener = listener;
        mStoreId = storeId;
    }

    @Override
    protected void onHttpResultOK(final HttpURLConnection urlConnection) {
        super.onHttpResultOK(urlConnection);
        if (mDownloadListener != null) {
            mDownloadListener.onDownloadFinished(parseJson(urlConnection), mStoreId);
        }
    }

    @Override
    protected void onHttpResultNG(final int httpStatusCode) {
        super.onHttpResultNG(httpStatusCode);
        if (mDownloadListener != null) {
            mDownloadListener.onDownloadFinished(null, mStoreId);
        }
    }
}
