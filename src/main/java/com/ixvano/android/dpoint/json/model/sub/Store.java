package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped store entry: an affiliated store id, a published period and a boxed view order. The
 * view order stays null when absent, so unboxing it would throw.
 */
public class Store {
    @SerializedName("affiliated_store_id")
    private String mAffiliatedStoreId;
    @SerializedName("published_period")
    private PublishedPeriod mPublished_period;
    @SerializedName("view_order")
    private Integer mViewOrder;

    public String getAffiliatedStoreId() {
        return mAffiliatedStoreId;
    }

    /**
     * The getter keeps the underscore in the field's name; it returns the "published_period"
     * object or null.
     */
    public PublishedPeriod getPublished_period() {
        return mPublished_period;
    }

    public Integer getViewOrder() {
        return mViewOrder;
    }
}
