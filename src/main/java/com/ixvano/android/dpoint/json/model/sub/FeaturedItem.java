/*
 * Holds one featured item: its id, its content as a FeaturedItemContentsInfo, a list of target
 * strings and a PublishedPeriod, all mapped by Gson with no checks. Each is null when its key is
 * absent.
 */
package com.ixvano.android.dpoint.json.model.sub;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 特集
 */

public class FeaturedItem {

    @SerializedName("item_id")
    private String mItemId = null;
    @SerializedName("contents_info")
    private FeaturedItemContentsInfo mFeaturedItemContentsInfo = null;
    @SerializedName("target")
    private List<String> mTarget = null;
    @SerializedName("published_period")
    private PublishedPeriod mPublishedPeriod = null;

    public FeaturedItemContentsInfo getFeaturedItemContentsInfo() {
        return mFeaturedItemContentsInfo;
    }

    public String getItemId() {
        return mItemId;
    }

    public PublishedPeriod getPublishedPeriod() {
        return mPublishedPeriod;
    }

    public List<String> getTarget() {
        return mTarget;
    }
}
