/*
 * Legacy stage block holding the current d stage code and the member division, both kept as raw
 * JSON strings with no parsing.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.legacy;

import com.google.gson.annotations.SerializedName;

public class StageInfoLegacy {

    @SerializedName("crnt_d_stg_code")
    private String mCurrentDStageCode = null;

    @SerializedName("d_pt_memb_div")
    private String mMemberDivision = null;

    public String getCurrentDStageCode() {
        return mCurrentDStageCode;
    }

    public String getMemberDivision() {
        return mMemberDivision;
    }
}
