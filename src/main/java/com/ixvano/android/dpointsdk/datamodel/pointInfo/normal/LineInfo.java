package com.ixvano.android.dpointsdk.datamodel.pointInfo.normal;

import ta.c_2;

/** 回線情報　*/
public class LineInfo {

    // 回線区分
    @c_2("line_div")
    private String mLineDivision = null;

    /**
     * Raw line division string. It is null when never set.
     */
    public String getLineDivision() {
        return mLineDivision;
    }
}
