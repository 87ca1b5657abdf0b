package com.ixvano.android.dpointsdk.datamodel.jsonmodel;

import com.ixvano.android.dpointsdk.datamodel.Common;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.legacy.PointInfoUnitLegacy;

import annotation.JsonKey;

/**
 * Legacy point response: "data" is read as a PointInfoUnitLegacy rather than the PointInfoUnit
 * used by PointInfoJsonModel.
 */
public class LegacyPointInfoJsonModel {

    @JsonKey("common")
    private Common mCommon = null;

    @JsonKey("data")
    private PointInfoUnitLegacy mPointInfoUnit = null;

    public Common getCommon() {
        return mCommon;
    }

    public PointInfoUnitLegacy getPointInfo() {
        return mPointInfoUnit;
    }
}
