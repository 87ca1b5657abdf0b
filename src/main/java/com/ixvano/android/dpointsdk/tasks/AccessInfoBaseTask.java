package com.ixvano.android.dpointsdk.tasks;

import android.content.Context;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.datamodel.AccessInfoData;
import com.ixvano.android.dpointsdk.datamodel.jsonmodel.AccessInfoJsonModel;

import http.HttpInfo;
import constant.ApiResultCode;
import constant.AuthInfo;
import session.UserSession;

/**
 * Gets the API access information of the user: whether the account is authenticated, and the
 * network access information the later API calls send as their cookie.
 */
public class AccessInfoBaseTask extends ApiBaseTask<Void> {

    /** True when the server reports the user as authenticated. */
    protected boolean mIsAuthCompleted;

    /** @param context any context */
    public AccessInfoBaseTask(Context context) {
        super(context);
    }

    @Override
    protected HttpInfo getHttpInfo() {
        return createHttpInfo(R.string.dpointsdk_api_access_info_url, R.string.dpointsdk_api_access_info_dev_url);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        AccessInfoJsonModel model = parse(request(), AccessInfoJsonModel.class);
        if (model == null || model.getCommon() == null) {
            return null;
        }
        mApiResultCode = model.getCommon().getConvertResultCode();
        AccessInfoData data = model.getAccessInfoData();
        mIsAuthCompleted = mApiResultCode == ApiResultCode.API_RESULT_OK && data != null
                && data.getAuthInfo() == AuthInfo.AUTHENTICATED;
        UserSession session = UserSession.getInstance();
        if (mIsAuthCompleted && session != null) {
            session.setAuthCookie(data.getNetworkAccessInfo());
        }
        return null;
    }
}
