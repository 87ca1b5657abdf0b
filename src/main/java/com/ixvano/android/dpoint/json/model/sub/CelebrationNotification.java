/*
 * Holds one rank promotion notice read by Gson: display order, content id, nested version range
 * and display period, view type, current and next rank, announcement text, the next long-term
 * incentive flag and rate, a link with its type, and two modal image URLs. Every getter returns
 * the stored value unchanged, with no checks or conversions. Any decision based on the version
 * range or display period is made by code reading VersionRange and DisplayPeriod.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

/**
 * お祝い昇格速報情報を表すJSONオブジェクトです。
 */
public class CelebrationNotification {

    /**
     * A primitive int, so a missing view_order reads as 0 rather than null.
     */
    @SerializedName("view_order")
    private int mViewOrder;
    @SerializedName("contents_id")
    private String mContentsId;
    @SerializedName("version_range")
    private VersionRange mVersionRange;
    @SerializedName("view_type")
    private String mViewType;
    @SerializedName("display_period")
    private DisplayPeriod mDisplayPeriod;
    @SerializedName("current_rank")
    private String mCurrentRank;
    @SerializedName("next_rank")
    private String mNextRank;
    @SerializedName("announcement_text")
    private String mAnnouncementText;
    /**
     * The incentive flag and the rate below are kept as strings, not parsed to a boolean or a
     * number.
     */
    @SerializedName("next_longterm_incentive_flag")
    private String mNextLongTermIncentiveFlag;
    @SerializedName("next_longterm_incentive_rate")
    private String mNextLongTermIncentiveRate;
    @SerializedName("link_url")
    private String mLinkUrl;
    @SerializedName("link_url_type")
    private String mLinkUrlType;
    @SerializedName("modal_title_image_url")
    private String mModalTitleImageUrl;
    @SerializedName("modal_contents_image_url")
    private String mModalContentsImageUrl;

    public String getAnnouncementText() {
        return mAnnouncementText;
    }

    public String getContentsId() {
        return mContentsId;
    }

    public String getCurrentRank() {
        return mCurrentRank;
    }

    public DisplayPeriod getDisplayPeriod() {
        return mDisplayPeriod;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    /**
     * Returns the value read from link_url_type.
     */
    public String getLnkUrlType() {
        return mLinkUrlType;
    }

    public String getModalContentsImageUrl() {
        return mModalContentsImageUrl;
    }

    public String getModalTitleImageUrl() {
        return mModalTitleImageUrl;
    }

    public String getNextLongTermIncentiveFlag() {
        return mNextLongTermIncentiveFlag;
    }

    public String getNextLongTermIncentiveRate() {
        return mNextLongTermIncentiveRate;
    }

    public String getNextRank() {
        return mNextRank;
    }

    public VersionRange getVersionRange() {
        return mVersionRange;
    }

    public int getViewOrder() {
        return mViewOrder;
    }

    public String getViewType() {
        return mViewType;
    }
}
