package com.ixvano.android.dpointsdk.tasks;

import android.content.Context;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.datamodel.jsonmodel.LimitPointJsonModel;
import com.ixvano.android.dpointsdk.session.AppSession;

import http.HttpInfo;
import constant.ApiResultCode;

/**
 * Releases the point use limit of the user with the route authentication password; the result
 * code of the response is in {@link #mResultCode} (null when none came).
 */
public class ReleaseLimitPointTask extends ApiBaseTask<Void> {

    /** Result code of the release, or null when no response was read. */
    protected ApiResultCode mResultCode;

    private final String mRouteAuthPassword;

    /**
     * @param context any context
     * @param routeAuthPassword from {@link RouteAuthPasswordDownloadTask}
     */
    public ReleaseLimitPointTask(Context context, String routeAuthPassword) {
        super(context);
        mRouteAuthPassword = routeAuthPassword;
    }

    @Override
    protected HttpInfo getHttpInfo() {
        HttpInfo info = createHttpInfo(R.string.dpointsdk_api_release_limit_point_url, R.string.dpointsdk_api_release_limit_point_dev_url);
        info.setMethod("POST");
        info.addParam("routeauthpswd", mRouteAuthPassword);
        return info;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        LimitPointJsonModel model = parse(request(), LimitPointJsonModel.class);
        if (model == null || model.getCommon() == null) {
            return null;
        }
        mResultCode = model.getCommon().getConvertResultCode();
        mApiResultCode = mResultCode;
        // The card's limit area shows the limit and its release from this answer.
        AppSession appSession = AppSession.getInstance();
        if (mResultCode == ApiResultCode.API_RESULT_OK && model.getLimitPointInfo() != null && appSession != null) {
            appSession.getUsageLimit().save(model.getLimitPointInfo().getLimitAvailPointInfo());
        }
        return null;
    }
}
