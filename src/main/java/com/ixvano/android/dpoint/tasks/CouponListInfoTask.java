package com.ixvano.android.dpoint.tasks;

import android.content.Context;
import android.content.Intent;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.ApiResultCode;
import com.ixvano.android.dpoint.json.model.CouponListInfoJsonModel;

import app.util.AppLogger;
import http.HttpRequest;

/**
 * Gets the coupon list info (the member's coupon frames, the store categories and their last
 * modified dates) after the coupon, favorite or sign-in state changed, and hands it to the coupon
 * screens with the local broadcast {@link #ACTION_COUPON_LIST_INFO_COMPLETE}.
 */
public class CouponListInfoTask extends ApiAsyncTask {

    private static final String TAG = "dpoint " + CouponListInfoTask.class.getSimpleName();

    /** API path of the coupon list info. */
    private static final String PATH_COUPON_LIST_INFO = "/coupon/list_info";
    /** Local broadcast sent when the request has finished. */
    public static final String ACTION_COUPON_LIST_INFO_COMPLETE = "com.ixvano.android.dpoint.action.COUPON_LIST_INFO_COMPLETE";
    /** Extra of the broadcast: the {@link ApiResultCode}. */
    public static final String EXTRA_RESULT_CODE = "result_code";
    /** Extra of the broadcast on success: the coupon list info (CouponListInfoData). */
    public static final String EXTRA_COUPON_LIST_INFO = "coupon_list_info";

    /**
     * @param context calling context
     */
    public CouponListInfoTask(final Context context) {
        super(context, url(context, PATH_COUPON_LIST_INFO), null, HttpRequest.Method.GET,
                CouponListInfoJsonModel.class, false, 0, true);
    }

    @Override
    protected void onPostExecute(final Void result) {
        super.onPostExecute(result);
        AppLogger.debug(TAG, "coupon list info: " + mApiResultCode);
        final DocomoApplication application = DocomoApplication.getInstance();
        if (application == null) {
            return;
        }
        final Intent intent = new Intent(ACTION_COUPON_LIST_INFO_COMPLETE);
        intent.putExtra(EXTRA_RESULT_CODE, mApiResultCode);
        if (mApiResultCode == ApiResultCode.API_RESULT_OK && mParsedJson instanceof CouponListInfoJsonModel) {
            intent.putExtra(EXTRA_COUPON_LIST_INFO, ((CouponListInfoJsonModel) mParsedJson).getData());
        }
        application.sendLocalBroadcast(intent);
    }
}
