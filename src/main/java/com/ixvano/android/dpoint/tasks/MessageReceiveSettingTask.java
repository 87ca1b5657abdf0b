package com.ixvano.android.dpoint.tasks;

import android.content.Context;
import android.net.Uri;

import com.ixvano.android.dpoint.json.model.MessageReceiveSettingJsonModel;

import callback.MessageReceiveSettingUpdater;
import http.HttpRequest;

/**
 * Message receiving setting update of a store's talk room: POSTs the store ID and the receiving
 * flag, then hands the result to the {@link MessageReceiveSettingUpdater}.
 */
public class MessageReceiveSettingTask extends ApiAsyncTask {

    /** API path of the message receiving setting update. */
    private static final String PATH_RECEIVING_UPDATE = "/message_box/receiving/update";

    private final MessageReceiveSettingUpdater updater;

    /**
     * First attempt.
     *
     * @param context              calling context
     * @param storeId              store ID
     * @param messageReceivingFlag receiving flag to set ("1" receive, "0" not)
     * @param updater              receives the result, may be null
     */
    public MessageReceiveSettingTask(final Context context, final String storeId, final String messageReceivingFlag,
                                     final MessageReceiveSettingUpdater updater) {
        super(context, url(context, PATH_RECEIVING_UPDATE), params(storeId, messageReceivingFlag),
                HttpRequest.Method.POST, MessageReceiveSettingJsonModel.class, false, 0, true);
        this.updater = updater;
    }

    /**
     * Retry after an auth check.
     *
     * @param context              calling context
     * @param storeId              store ID
     * @param messageReceivingFlag receiving flag to set ("1" receive, "0" not)
     * @param updater              receives the result, may be null
     * @param authStatus           status reported by the auth check
     * @param authResult           false when the auth check found no authenticated user
     */
    public MessageReceiveSettingTask(final Context context, final String storeId, final String messageReceivingFlag,
                                     final MessageReceiveSettingUpdater updater, final int authStatus,
                                     final boolean authResult) {
        super(context, url(context, PATH_RECEIVING_UPDATE), params(storeId, messageReceivingFlag),
                HttpRequest.Method.POST, MessageReceiveSettingJsonModel.class, true, authStatus, authResult);
        this.updater = updater;
    }

    private static String params(final String storeId, final String messageReceivingFlag) {
        final Uri.Builder builder = new Uri.Builder();
        if (storeId != null) {
            builder.appendQueryParameter("affiliated_store_id", storeId);
        }
        if (messageReceivingFlag != null) {
            builder.appendQueryParameter("message_receiving_flg", messageReceivingFlag);
        }
        return builder.build().getEncodedQuery();
    }

    @Override
    protected void onPostExecute(final Void result) {
        super.onPostExecute(result);
        if (updater != null) {
            updater.onUpdateResult(mApiResultCode, mNeedAuthCheck);
        }
    }
}
