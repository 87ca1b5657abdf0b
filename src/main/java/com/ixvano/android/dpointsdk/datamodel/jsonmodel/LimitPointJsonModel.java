/*
 * Gson binding for a limit-point response that pairs the shared "common" block with a "data" block
 * parsed as LimitPointInfo. Either getter returns null when its key is missing.
 */
package com.ixvano.android.dpointsdk.datamodel.jsonmodel;

import com.ixvano.android.dpointsdk.datamodel.Common;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.limitPoint.LimitPointInfo;

import com.google.gson.annotations.SerializedName;

public class LimitPointJsonModel {
    @SerializedName("common")
    private Common mCommon = null;

    @SerializedName("data")
    private LimitPointInfo mLimitPointInfo = null;

    public Common getCommon() {
        return mCommon;
    }

    public LimitPointInfo getLimitPointInfo() {
        return mLimitPointInfo;
    }

}
