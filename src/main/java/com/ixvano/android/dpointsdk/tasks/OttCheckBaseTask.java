package com.ixvano.android.dpointsdk.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLogger;
import card.CardStateStore;
import http.HttpInfo;
import constant.ApiResultCode;
import session.UserSession;

/**
 * Checks the one-time token of a user who logged in with a one-time password and gets the ID
 * token the other API calls authenticate with. A user without a one-time password login gets an
 * empty {@link OttResult} without a request.
 */
public class OttCheckBaseTask extends ApiBaseTask<OttResult> {
    private static final String TAG = OttCheckBaseTask.class.getSimpleName();

    private final boolean mRetry;

    /**
     * @param context any context
     * @param retry true when the check is repeated after a failed step (the server issues a new
     *              token)
     */
    public OttCheckBaseTask(Context context, boolean retry) {
        super(context);
        mRetry = retry;
    }

    @Override
    protected HttpInfo getHttpInfo() {
        HttpInfo info = createHttpInfo(R.string.dpointsdk_api_ott_check_url, R.string.dpointsdk_api_ott_check_dev_url);
        info.setMethod("POST");
        UserSession session = UserSession.getInstance();
        info.addParam("ott", session != null ? session.getToken() : null);
        info.addParam("retry", mRetry ? "1" : "0");
        return info;
    }

    @Override
    protected OttResult doInBackground(Void... voids) {
        Context context = getContext();
        if (context == null || !new CardStateStore(context).isOtpAuthentication()) {
            return new OttResult();
        }
        String body = request();
        if (TextUtils.isEmpty(body)) {
            return new OttResult();
        }
        try {
            JSONObject json = new JSONObject(body);
            JSONObject common = json.optJSONObject("common");
            mApiResultCode = common != null ? ApiResultCode.from(common.optString("result_code")) : null;
            JSONObject data = json.optJSONObject("data");
            String idToken = data != null ? data.optString("id_token", null) : null;
            return new OttResult(mApiResultCode == ApiResultCode.API_RESULT_OK && !TextUtils.isEmpty(idToken), idToken);
        } catch (JSONException e) {
            AppLogger.warn(TAG, "invalid response: " + e);
            return new OttResult();
        }
    }
}
