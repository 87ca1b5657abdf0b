/*
 * Gson binding for a response carrying route-auth password details: the shared "common" block and
 * a "data" block parsed as RouteAuthPasswordInfo. Each is null when its key is missing.
 */
package com.ixvano.android.dpointsdk.datamodel.jsonmodel;

import com.ixvano.android.dpointsdk.datamodel.Common;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.limitPoint.RouteAuthPasswordInfo;

import com.google.gson.annotations.SerializedName;

public class RouteAuthPasswordJsonModel {
    @SerializedName("common")
    private Common mCommon = null;

    @SerializedName("data")
    private RouteAuthPasswordInfo mRouteAuthPasswordInfo = null;

    public Common getCommon() {
        return mCommon;
    }

    public RouteAuthPasswordInfo getRouteAuthPasswordInfo() {
        return mRouteAuthPasswordInfo;
    }
}
