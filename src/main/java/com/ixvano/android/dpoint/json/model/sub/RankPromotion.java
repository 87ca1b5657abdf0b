/*
 * Gson-mapped promotion toward the next rank up: it holds the current and next rank, the promotion
 * text, a link, a display control group and the next long-term incentive flag. A nested
 * RankUpPoint carries the point thresholds, and DisplayPeriod and VersionRange carry timing and
 * version targeting. Nothing is validated; every getter returns the parsed value as is.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

public class RankPromotion {
    @SerializedName("contents_id")
    private String mContentsId;

    @SerializedName("current_rank")
    private String mCurrentRank;

    @SerializedName("display_control_group")
    private String mDisplayControlGroup;

    @SerializedName("display_period")
    private DisplayPeriod mDisplayPeriod;

    @SerializedName("link_url")
    private String mLinkUrl;

    @SerializedName("link_url_type")
    private String mLinkUrlType;

    @SerializedName("next_longterm_incentive_flag")
    private String mNextLongTermIncentiveFlag;

    @SerializedName("next_up_rank")
    private String mNextUpRank;

    /**
     * Null when the key is absent; if present, any threshold missing inside it reads as 0.
     */
    @SerializedName("rank_up_point")
    private RankUpPoint mRankUpPoint;

    @SerializedName("text")
    private String mText;

    @SerializedName("version_range")
    private VersionRange mVersionRange;

    /**
     * Defaults to 0 when the key is missing or null.
     */
    @SerializedName("view_order")
    private int mViewOrder;

    public String getContentsId() {
        return mContentsId;
    }

    public String getCurrentRank() {
        return mCurrentRank;
    }

    public String getDisplayControlGroup() {
        return mDisplayControlGroup;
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

    public String getNextLongTermIncentiveFlag() {
        return mNextLongTermIncentiveFlag;
    }

    public String getNextUpRank() {
        return mNextUpRank;
    }

    public RankUpPoint getRankUpPoint() {
        return mRankUpPoint;
    }

    public String getText() {
        return mText;
    }

    public VersionRange getVersionRange() {
        return mVersionRange;
    }

    public int getViewOrder() {
        return mViewOrder;
    }
}
