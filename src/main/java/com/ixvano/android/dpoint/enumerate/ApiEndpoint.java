package com.ixvano.android.dpoint.enumerate;

import android.net.Uri;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;

/**
 * Endpoints of the message-box API. Each has a path under the message API base URL
 * ({@code R.string.api_message_base_url}) and an HTTP method; request parameters are built as a
 * URL-encoded query string.
 */
public enum ApiEndpoint {
    /** list of message boxes */
    API_GET_MESSAGE_BOX_LIST("/message_box/list", "GET"),
    /** create a message box for a store */
    API_CREATE_MESSAGE_BOX("/message_box/create", "POST");

    private final String path;
    private final String method;

    ApiEndpoint(final String path, final String method) {
        this.path = path;
        this.method = method;
    }

    /**
     * @return path of the endpoint under the base URL
     */
    public String getPath() {
        return path;
    }

    /**
     * @return HTTP method, "GET" or "POST"
     */
    public String getMethod() {
        return method;
    }

    /**
     * @return the full URL of the endpoint without parameters
     */
    public String getUrl() {
        return DocomoApplication.getInstance().getString(R.string.api_message_base_url) + path;
    }

    /**
     * Builds the request parameters. Null strings and false flags are left out.
     *
     * @param affiliatedStoreId   {@code affiliated_store_id}
     * @param pinningFlg          {@code pinning_flg}, sent as "1" when true
     * @param pinningTime         {@code pinning_time}
     * @param messageReceivingFlg {@code message_receiving_flg}, sent as "1" when true
     * @param crmId               {@code crm_id}
     * @return the URL-encoded parameters, empty when there are none
     */
    public String buildRequestParams(final String affiliatedStoreId, final boolean pinningFlg, final String pinningTime,
                                     final boolean messageReceivingFlg, final String crmId) {
        final Uri.Builder builder = new Uri.Builder();
        if (affiliatedStoreId != null) {
            builder.appendQueryParameter("affiliated_store_id", affiliatedStoreId);
        }
        if (pinningFlg) {
            builder.appendQueryParameter("pinning_flg", "1");
        }
        if (pinningTime != null) {
            builder.appendQueryParameter("pinning_time", pinningTime);
        }
        if (messageReceivingFlg) {
            builder.appendQueryParameter("message_receiving_flg", "1");
        }
        if (crmId != null) {
            builder.appendQueryParameter("crm_id", crmId);
        }
        final String query = builder.build().getEncodedQuery();
        return query != null ? query : "";
    }

    /** Same as {@link #buildRequestParams}. */
    public String getRequestParams(final String affiliatedStoreId, final boolean pinningFlg, final String pinningTime,
                                   final boolean messageReceivingFlg, final String crmId) {
        return buildRequestParams(affiliatedStoreId, pinningFlg, pinningTime, messageReceivingFlg, crmId);
    }

    /**
     * @return the full URL with the parameters of {@link #buildRequestParams} as query
     */
    public String buildUrl(final String affiliatedStoreId, final boolean pinningFlg, final String pinningTime,
                           final boolean messageReceivingFlg, final String crmId) {
        final String params = buildRequestParams(affiliatedStoreId, pinningFlg, pinningTime, messageReceivingFlg, crmId);
        return params.isEmpty() ? getUrl() : getUrl() + "?" + params;
    }
}
