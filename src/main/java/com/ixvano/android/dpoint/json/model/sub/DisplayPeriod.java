/*
 * Holds a published date and a close date as unparsed strings. LongTermIncentivePromotion embeds
 * this class, and unlike most of its sibling models it does not implement Serializable.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

/**
 * 表示期間情報
 */
public class DisplayPeriod {

    @SerializedName("published_date")
    private String mPublishedDate;
    @SerializedName("close_date")
    private String mCloseDate;

    public String getCloseDate() {
        return mCloseDate;
    }

    public String getPublishedDate() {
        return mPublishedDate;
    }
}
