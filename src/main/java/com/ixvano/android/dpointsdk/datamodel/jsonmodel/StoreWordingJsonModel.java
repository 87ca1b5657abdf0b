/*
 * Gson binding for store wording data that reads a "wording_list" block into StoreWordingInfo
 * alongside a "last_modified_date" string. Unlike the other models, it has no "common" block.
 */
package com.ixvano.android.dpointsdk.datamodel.jsonmodel;

import com.ixvano.android.dpointsdk.datamodel.pointInfo.storeWording.StoreWordingInfo;

import com.google.gson.annotations.SerializedName;

public class StoreWordingJsonModel {
    @SerializedName("last_modified_date")
    private String mStoreWordingLastModified = null;

    @SerializedName("wording_list")
    private StoreWordingInfo mStoreWordingInfo = null;

    public StoreWordingInfo getStoreWordingInfo() {
        return mStoreWordingInfo;
    }

}
