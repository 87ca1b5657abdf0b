/*
 * Gson binding for the legacy point-info response: the shared "common" block plus a "data" block
 * parsed into PointInfoUnitLegacy, which groups stage, user point and d point details.
 */
package com.ixvano.android.dpointsdk.datamodel.jsonmodel;

import com.ixvano.android.dpointsdk.datamodel.Common;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.legacy.PointInfoUnitLegacy;

import com.google.gson.annotations.SerializedName;

public class LegacyPointInfoJsonModel {

    @SerializedName("common")
    private Common mCommon = null;

    @SerializedName("data")
    private PointInfoUnitLegacy mPointInfoUnit = null;

    public Common getCommon() {
        return mCommon;
    }

    public PointInfoUnitLegacy getPointInfo() {
        return mPointInfoUnit;
    }
}
