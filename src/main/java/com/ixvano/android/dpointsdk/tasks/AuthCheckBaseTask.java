package com.ixvano.android.dpointsdk.tasks;

import android.content.Context;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.datamodel.jsonmodel.DAccountInfoJsonModel;

import http.HttpInfo;
import constant.ApiResultCode;
import session.UserSession;

/**
 * Checks the user's authentication with the points server; the account (ID token or auth type)
 * goes with the request. {@link #mResult} is true when the server accepts it.
 */
public class AuthCheckBaseTask extends ApiBaseTask<Void> {

    /** True when the authentication is valid. */
    protected boolean mResult;

    private final String mAuthToken;

    /**
     * @param context any context
     * @param authToken ID token of the one-time login, or the auth type to check; may be null
     */
    public AuthCheckBaseTask(Context context, String authToken) {
        super(context);
        mAuthToken = authToken;
    }

    @Override
    protected HttpInfo getHttpInfo() {
        HttpInfo info = createHttpInfo(R.string.dpointsdk_api_auth_check_url, R.string.dpointsdk_api_auth_check_dev_url);
        info.setMethod("POST");
        info.addParam("auth", mAuthToken);
        return info;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        DAccountInfoJsonModel model = parse(request(), DAccountInfoJsonModel.class);
        if (model == null || model.getCommon() == null) {
            return null;
        }
        mApiResultCode = model.getCommon().getConvertResultCode();
        mResult = mApiResultCode == ApiResultCode.API_RESULT_OK
                || mApiResultCode == ApiResultCode.API_RESULT_OK_BUSINESS_PREMIUM;
        UserSession session = UserSession.getInstance();
        if (mResult && session != null && model.getData() != null) {
            session.setAccountName(model.getData().getMaskedDocomoId());
        }
        return null;
    }
}
