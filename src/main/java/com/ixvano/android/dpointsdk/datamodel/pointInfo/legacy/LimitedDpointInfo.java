/*
 * One entry of the legacy limited point list: the point amount and its period. Gson reads both as
 * strings, and they are served through the limited-point accessors of DpointInfoInterface.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.legacy;

import com.ixvano.android.dpointsdk.localinterface.DpointInfoInterface;

import com.google.gson.annotations.SerializedName;

public class LimitedDpointInfo implements DpointInfoInterface.LimitedDpointInfoInterface {

    @SerializedName("lmt_d_pt_num")
    private String mLimitedDpoint = null;

    @SerializedName("lmt_d_pt_period")
    private String mLimitedDpointPeriod = null;

    @Override
    public String getLimitedDpoint() {
        return mLimitedDpoint;
    }

    @Override
    public String getLimitedDpointPeriod() {
        return mLimitedDpointPeriod;
    }
}
