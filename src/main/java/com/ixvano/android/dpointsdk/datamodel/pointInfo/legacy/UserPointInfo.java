package com.ixvano.android.dpointsdk.datamodel.pointInfo.legacy;

import annotation.JsonKey;

/**
 * Point amounts and period are kept as strings; each getter returns null when its member was not
 * filled.
 */
public class UserPointInfo {

    @JsonKey("avail_pt")
    private String mAvailPoint = null;

    @JsonKey("invalid_pt")
    private String mInvalidPoint = null;

    @JsonKey("pt_period")
    private String mPointPeriod = null;

    public String getAvailPoint() {
        return mAvailPoint;
    }

    public String getInvalidPoint() {
        return mInvalidPoint;
    }

    public String getPointPeriod() {
        return mPointPeriod;
    }
}
