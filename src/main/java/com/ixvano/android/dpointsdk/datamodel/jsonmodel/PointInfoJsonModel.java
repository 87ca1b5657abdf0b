/*
 * Gson binding for the point-info response. Besides the "common" and "data" blocks, it reads three
 * string fields that sit at the top level beside those blocks rather than inside "data".
 */
package com.ixvano.android.dpointsdk.datamodel.jsonmodel;

import com.ixvano.android.dpointsdk.datamodel.Common;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.normal.PointInfoUnit;

import com.google.gson.annotations.SerializedName;

public class PointInfoJsonModel {

    @SerializedName("common")
    private Common mCommon = null;

    @SerializedName("data")
    private PointInfoUnit mPointInfoUnit = null;

    /**
     * These flags are kept as raw strings with no parsing or checking here, so callers compare
     * text values.
     */
    @SerializedName("ret_ptn_code")
    private String mReturnPatternCode = null;

    @SerializedName("user_info_disp_flg")
    private String mUserInfoDisplayFlag = null;

    @SerializedName("get_flag")
    private String mGetFlag = null;

    public Common getCommon() {
        return mCommon;
    }

    /**
     * Returns null when "get_flag" was absent.
     */
    public String getGetFlag() {
        return mGetFlag;
    }

    public PointInfoUnit getPointInfo() {
        return mPointInfoUnit;
    }

    public String getReturnPatternCode() {
        return mReturnPatternCode;
    }

    public String getUserInfoDisplayFlag() {
        return mUserInfoDisplayFlag;
    }
}
