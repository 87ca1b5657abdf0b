/*
 * Holds the parsed form of a JSON document with a "common" block and a "store_list" array of
 * StoreList entries, mapped by Gson keys.
 */
package com.ixvano.android.dpoint.json.model;

import com.google.gson.annotations.SerializedName;

import com.ixvano.android.dpoint.json.model.sub.Common;
import com.ixvano.android.dpoint.json.model.sub.StoreList;

import java.util.ArrayList;
import java.util.List;

public class AccumulateStoreJsonModel {
    @SerializedName("common")
    private Common mCommon;

    @SerializedName("store_list")
    private List<StoreList> mStoreList;

    /**
     * The list starts empty, so a document without "store_list" yields an empty list rather than
     * null.
     */
    public AccumulateStoreJsonModel() {
        mStoreList = new ArrayList<>();
    }

    public Common getCommon() {
        return mCommon;
    }

    public List<StoreList> getStoreList() {
        return mStoreList;
    }
}
