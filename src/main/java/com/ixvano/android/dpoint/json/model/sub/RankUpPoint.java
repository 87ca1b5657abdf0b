/*
 * Gson-mapped minimum and maximum int thresholds nested in RankPromotion; absent keys leave 0, and
 * min ≤ max is not checked.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

public class RankUpPoint {

    @SerializedName("max_threshold")
    private int mMaxThreshold;

    @SerializedName("min_threshold")
    private int mMinThreshold;

    public int getMaxThreshold() {
        return mMaxThreshold;
    }

    public int getMinThreshold() {
        return mMinThreshold;
    }
}
