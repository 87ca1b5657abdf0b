/*
 * Gson-mapped pickup item that joins a published period, a new flag, a boxed view order and the
 * nested PickupContents read from the "contents" key.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

public class Pickup {
    @SerializedName("published_period")
    private PublishedPeriod mPublishedPeriod;
    @SerializedName("new_flg")
    private String mNewFlg;
    @SerializedName("view_order")
    private Integer mViewOrder;
    @SerializedName("contents")
    private PickupContents mPickupContents;

    public PublishedPeriod getPublishedPeriod() {
        return mPublishedPeriod;
    }

    /**
     * The getter name differs from the field name but returns the raw "new_flg" string.
     */
    public String getNewFlag() {
        return mNewFlg;
    }

    public Integer getViewOrder() {
        return mViewOrder;
    }

    public PickupContents getPickupContents() {
        return mPickupContents;
    }
}
