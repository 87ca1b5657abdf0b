package com.ixvano.android.dpoint.tasks;

import android.content.Context;
import android.net.Uri;

import com.ixvano.android.dpoint.enumerate.ApiResultCode;
import com.ixvano.android.dpoint.json.model.BaseMessageApiJsonModel;

import http.HttpRequest;

/**
 * Coupon use update: POSTs the ID of a coupon the user has used; the result is in
 * {@link #mApiResultCode}.
 */
public class AsyncCouponTask extends ApiAsyncTask {

    /** API path of the coupon use update. */
    private static final String PATH_COUPON_USE_UPDATE = "/coupon/use/update";

    /**
     * First attempt.
     *
     * @param context  calling context
     * @param couponId coupon ID
     */
    public AsyncCouponTask(final Context context, final String couponId) {
        super(context, url(context, PATH_COUPON_USE_UPDATE), params(couponId), HttpRequest.Method.POST,
                BaseMessageApiJsonModel.class, false, 0, true);
    }

    /**
     * Retry after an auth check.
     *
     * @param context    calling context
     * @param couponId   coupon ID
     * @param authStatus status reported by the auth check
     * @param authResult false when the auth check found no authenticated user
     */
    public AsyncCouponTask(final Context context, final String couponId, final int authStatus, final boolean authResult) {
        super(context, url(context, PATH_COUPON_USE_UPDATE), params(couponId), HttpRequest.Method.POST,
                BaseMessageApiJsonModel.class, true, authStatus, authResult);
    }

    /**
     * A request that got no response because the device is offline ends with
     * {@link ApiResultCode#ERR_NETWORK_NOT_CONNECTED}; other failures as in {@link ApiAsyncTask}.
     */
    @Override
    protected void onHttpResultNG(final int httpStatusCode) {
        super.onHttpResultNG(httpStatusCode);
        if (isOfflineErrorWithNotConnected()) {
            mApiResultCode = ApiResultCode.ERR_NETWORK_NOT_CONNECTED;
        }
    }

    private static String params(final String couponId) {
        final Uri.Builder builder = new Uri.Builder();
        if (couponId != null) {
            builder.appendQueryParameter("coupon_id", couponId);
        }
        return builder.build().getEncodedQuery();
    }
}
