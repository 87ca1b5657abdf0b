package com.ixvano.android.dpointsdk.datamodel.jsonmodel;

import com.ixvano.android.dpointsdk.datamodel.Common;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.limitPoint.LimitPointInfo;

import annotation.JsonKey;

/**
 * Limit point response; getLimitPointInfo returns the "data" member, or null when it was not
 * filled.
 */
public class LimitPointJsonModel {
    @JsonKey("common")
    private Common mCommon = null;

    @JsonKey("data")
    private LimitPointInfo mLimitPointInfo = null;

    public Common getCommon() {
        return mCommon;
    }

    public LimitPointInfo getLimitPointInfo() {
        return mLimitPointInfo;
    }

}
