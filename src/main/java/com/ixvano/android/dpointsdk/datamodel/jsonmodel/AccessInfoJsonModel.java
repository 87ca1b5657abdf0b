/*
 * Gson binding for a response split into a "common" block and an access-info "data" block. Each
 * block is read back through its own getter.
 */
package com.ixvano.android.dpointsdk.datamodel.jsonmodel;

import com.ixvano.android.dpointsdk.datamodel.AccessInfoData;
import com.ixvano.android.dpointsdk.datamodel.Common;

import com.google.gson.annotations.SerializedName;

public class AccessInfoJsonModel {
    /**
     * Both fields are null unless Gson finds their key.
     */
    @SerializedName("common")
    private Common mCommon = null;

    @SerializedName("data")
    private AccessInfoData mAccessInfoData = null;

    public AccessInfoData getAccessInfoData() {
        return mAccessInfoData;
    }

    public Common getCommon() {
        return mCommon;
    }
}
