/*
 * One entry of the legacy invalidated point list. It maps an amount and its period from JSON
 * strings and exposes them through the shared DpointInfoInterface view, so callers need not know
 * the legacy type.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.legacy;

import com.ixvano.android.dpointsdk.localinterface.DpointInfoInterface;

import com.google.gson.annotations.SerializedName;

public class InvalidDpointInfoLegacy implements DpointInfoInterface.InvalidDpointInfoInterface {

    @SerializedName("invalid_d_pt")
    private String mInvalidDpoint = null;

    @SerializedName("invalid_d_pt_period")
    private String mInvalidDpointPeriod = null;

    @Override
    public String getInvalidDpoint() {
        return mInvalidDpoint;
    }

    @Override
    public String getInvalidDpointPeriod() {
        return mInvalidDpointPeriod;
    }
}
