package com.ixvano.android.dpointsdk.tasks;

import android.content.Context;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.datamodel.jsonmodel.RouteAuthPasswordJsonModel;

import http.HttpInfo;
import constant.ApiResultCode;

/**
 * Gets the route authentication password that the point use limit release request needs
 * ({@link #mRouteAuthPassword}).
 */
public class RouteAuthPasswordDownloadTask extends ApiBaseTask<Void> {

    /** The password, or null when none was received. */
    protected String mRouteAuthPassword;

    /** @param context any context */
    public RouteAuthPasswordDownloadTask(Context context) {
        super(context);
    }

    @Override
    protected HttpInfo getHttpInfo() {
        return createHttpInfo(R.string.dpointsdk_api_route_auth_password_url, R.string.dpointsdk_api_route_auth_password_dev_url);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        RouteAuthPasswordJsonModel model = parse(request(), RouteAuthPasswordJsonModel.class);
        if (model == null || model.getCommon() == null) {
            return null;
        }
        mApiResultCode = model.getCommon().getConvertResultCode();
        if (mApiResultCode == ApiResultCode.API_RESULT_OK && model.getRouteAuthPasswordInfo() != null
                && !model.getRouteAuthPasswordInfo().isInvalid()) {
            mRouteAuthPassword = model.getRouteAuthPasswordInfo().getRouteAuthPassword();
        }
        return null;
    }
}
