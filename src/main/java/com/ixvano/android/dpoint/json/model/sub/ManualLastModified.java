package com.ixvano.android.dpoint.json.model.sub;

import java.util.Date;

import ta.JsonField;

/**
 * 更新日時情報
 */
public class ManualLastModified {

    /**
     * These are Date fields, not the raw strings other models keep, so converting them is left to
     * the JSON parser.
     */
    @JsonField("rank_modified_date")
    private Date mRankModifiedDate;
    @JsonField("location_announcement_modified_date")
    private Date mLocationAnnouncementModifiedDate;

    public Date getLocationAnnouncementModifiedDate() {
        return mLocationAnnouncementModifiedDate;
    }

    public Date getRankModifiedDate() {
        return mRankModifiedDate;
    }
}
