package com.ixvano.android.dpoint.json.model;

import ta.c_2;

/**
 * Both values are Integers left null when unset; check them before unboxing to avoid a
 * NullPointerException.
 */
public class MarketingAdDisplayConditionsJsonModel {
    /**
     * invisible period
     */
    @c_2("time")
    private Integer mInvisiblePeriod = null;
    public Integer getInvisiblePeriod() {
        return mInvisiblePeriod;
    }
    /**
     * Maximum number of displays
     */
    @c_2("count")
    private Integer mMaxDisplayCount = null;

    public Integer getMaxDisplayCount() {
        return mMaxDisplayCount;
    }
}
