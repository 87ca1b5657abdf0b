/*
 * Holds the pt_use_reject string read by Gson; returns it unchanged, or null when absent.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.normal;

import com.google.gson.annotations.SerializedName;

/**
 * ポイント利用拒否情報
 */
public class PointUseRejectInfo {

    // ポイント利用拒否
    @SerializedName("pt_use_reject")
    private String mPointUseReject = null;

    public String getPointUseReject() {
        return mPointUseReject;
    }
}
