/*
 * Legacy user point block with the available points, the invalidated points and the point period.
 * Gson binds all three as strings, so callers must parse any numeric value themselves.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.legacy;

import com.google.gson.annotations.SerializedName;

public class UserPointInfo {

    @SerializedName("avail_pt")
    private String mAvailPoint = null;

    @SerializedName("invalid_pt")
    private String mInvalidPoint = null;

    @SerializedName("pt_period")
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
