/*
 * Gson binding for the legacy "data" block. It groups a display flag string with three nested
 * objects (stage info, user point info and d point info), and any of them is null when its key is
 * absent.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.legacy;

import com.google.gson.annotations.SerializedName;

public class PointInfoUnitLegacy {

    @SerializedName("user_info_disp_flg")
    private String mUserInfoDisplayFlg = null;

    @SerializedName("stg_info")
    private StageInfoLegacy mStageInfo = null;

    @SerializedName("user_pt_info")
    private UserPointInfo mUserPointInfo = null;

    @SerializedName("d_pt_info")
    private DPointInfoLegacy mDPointInfo = null;


    public DPointInfoLegacy getDPointInfo() {
        return mDPointInfo;
    }

    public StageInfoLegacy getStageInfo() {
        return mStageInfo;
    }

    public String getUserInfoDisplayFlg() {
        return mUserInfoDisplayFlg;
    }

    public UserPointInfo getUserPointInfo() {
        return mUserPointInfo;
    }
}
