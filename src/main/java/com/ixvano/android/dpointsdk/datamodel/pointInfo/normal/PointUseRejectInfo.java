package com.ixvano.android.dpointsdk.datamodel.pointInfo.normal;

import ta.c_2;

/**
 * ポイント利用拒否情報
 */
public class PointUseRejectInfo {

    // ポイント利用拒否
    @c_2("pt_use_reject")
    private String mPointUseReject = null;

    /**
     * Raw string as stored. It is null when never set.
     */
    public String getPointUseReject() {
        return mPointUseReject;
    }
}
