/*
 * Holds two modification times as java.util.Date, so Gson must turn the JSON values into dates
 * using the date settings of whichever Gson instance reads this class.
 */
package com.ixvano.android.dpoint.json.model.sub;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

/**
 * 更新日時情報
 */
public class ManualLastModified {

    @SerializedName("rank_modified_date")
    private Date mRankModifiedDate;
    @SerializedName("location_announcement_modified_date")
    private Date mLocationAnnouncementModifiedDate;

    public Date getLocationAnnouncementModifiedDate() {
        return mLocationAnnouncementModifiedDate;
    }

    public Date getRankModifiedDate() {
        return mRankModifiedDate;
    }
}
