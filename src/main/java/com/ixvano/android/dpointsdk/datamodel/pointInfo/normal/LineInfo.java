/*
 * Holds the line_info block read by Gson; PointInfoUnit.isDocomoLineUser compares its division to
 * a constant.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.normal;

import com.google.gson.annotations.SerializedName;

/** 回線情報　*/
public class LineInfo {

    // 回線区分
    @SerializedName("line_div")
    private String mLineDivision = null;

    public String getLineDivision() {
        return mLineDivision;
    }
}
