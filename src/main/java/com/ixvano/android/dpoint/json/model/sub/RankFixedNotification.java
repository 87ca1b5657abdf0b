/*
 * Gson-mapped notification about a settled rank: current and previous rank, announcement text,
 * modal image URLs, a link, and a long-term incentive flag and rate, all kept as raw strings with
 * no parsing or checking. When it shows and which app versions it targets come from the nested
 * DisplayPeriod and VersionRange objects. Every getter returns the parsed value as is.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

public class RankFixedNotification {
    @SerializedName("announcement_text")
    private String mAnnouncementText;

    @SerializedName("contents_id")
    private String mContentsId;

    @SerializedName("current_rank")
    private String mCurrentRank;

    @SerializedName("display_period")
    private DisplayPeriod mDisplayPeriod;

    @SerializedName("link_url")
    private String mLinkUrl;

    @SerializedName("link_url_type")
    private String mLinkUrlType;

    /**
     * Flag and rate stay as the JSON strings; any boolean or numeric reading of them is left to
     * callers.
     */
    @SerializedName("longterm_incentive_flag")
    private String mLongTermIncentiveFlag;

    @SerializedName("longterm_incentive_rate")
    private String mLongTermIncentiveRate;

    @SerializedName("modal_contents_image_url")
    private String mModalContentsImageUrl;

    @SerializedName("modal_title_image_url")
    private String mModalTitleImageUrl;

    /**
     * The annotation string must match the JSON key character for character, or this field stays
     * null.
     */
    @SerializedName("previos_rank")
    private String mPreviosRank;

    @SerializedName("version_range")
    private VersionRange mVersionRange;

    /**
     * A primitive, so a missing or null "view_order" key leaves it at 0 rather than null.
     */
    @SerializedName("view_order")
    private int mViewOrder;
    @SerializedName("view_type")
    private String mViewType;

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

    public String getLinkUrlType() {
        return mLinkUrlType;
    }

    public String getLongTermIncentiveFlag() {
        return mLongTermIncentiveFlag;
    }

    public String getLongTermIncentiveRate() {
        return mLongTermIncentiveRate;
    }

    public String getModalContentsImageUrl() {
        return mModalContentsImageUrl;
    }

    public String getModalTitleImageUrl() {
        return mModalTitleImageUrl;
    }

    public String getPreviosRank() {
        return mPreviosRank;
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
