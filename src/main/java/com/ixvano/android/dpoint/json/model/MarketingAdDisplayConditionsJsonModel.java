/*
 * Reads two display limits for a marketing ad from the JSON keys time and count. Both are nullable
 * Integers that start as null, so an absent key stays null rather than becoming 0.
 */
package com.ixvano.android.dpoint.json.model;

import com.google.gson.annotations.SerializedName;

public class MarketingAdDisplayConditionsJsonModel {
    /**
     * invisible period
     */
    @SerializedName("time")
    private Integer mInvisiblePeriod = null;
    public Integer getInvisiblePeriod() {
        return mInvisiblePeriod;
    }
    /**
     * Maximum number of displays
     */
    @SerializedName("count")
    private Integer mMaxDisplayCount = null;

    public Integer getMaxDisplayCount() {
        return mMaxDisplayCount;
    }
}
