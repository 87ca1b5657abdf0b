package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper that unwraps one Store object from the "store" key of each array element.
 */
public class StoreList {
    @SerializedName("store")
    private Store mStore;

    public Store getStore() {
        return mStore;
    }
}
