package com.ixvano.android.dpoint.tasks;

import android.content.Context;
import android.net.Uri;

import com.ixvano.android.dpoint.json.model.BaseMessageApiJsonModel;

import http.HttpRequest;

/**
 * Pinning status update of a store's messages: POSTs the store ID and the pinning status; the
 * result is in {@link #mApiResultCode}.
 */
public class PinningStatusUpdateTask extends ApiAsyncTask {

    /** API path of the pinning status update. */
    private static final String PATH_PINNING_UPDATE = "/message_box/pinning/update";

    /**
     * First attempt.
     *
     * @param context       calling context
     * @param storeId       store ID
     * @param pinningStatus pinning status to set ("1" pinned, "0" not)
     */
    public PinningStatusUpdateTask(final Context context, final String storeId, final String pinningStatus) {
        super(context, url(context, PATH_PINNING_UPDATE), params(storeId, pinningStatus), HttpRequest.Method.POST,
                BaseMessageApiJsonModel.class, false, 0, true);
    }

    /**
     * Retry after an auth check.
     *
     * @param context       calling context
     * @param storeId       store ID
     * @param pinningStatus pinning status to set ("1" pinned, "0" not)
     * @param authStatus    status reported by the auth check
     * @param authResult    false when the auth check found no authenticated user
     */
    public PinningStatusUpdateTask(final Context context, final String storeId, final String pinningStatus,
                         final int authStatus, final boolean authResult) {
        super(context, url(context, PATH_PINNING_UPDATE), params(storeId, pinningStatus), HttpRequest.Method.POST,
                BaseMessageApiJsonModel.class, true, authStatus, authResult);
    }

    private static String params(final String storeId, final String pinningStatus) {
        final Uri.Builder builder = new Uri.Builder();
        if (storeId != null) {
            builder.appendQueryParameter("affiliated_store_id", storeId);
        }
        if (pinningStatus != null) {
            builder.appendQueryParameter("pinning_flg", pinningStatus);
        }
        return builder.build().getEncodedQuery();
    }
}
