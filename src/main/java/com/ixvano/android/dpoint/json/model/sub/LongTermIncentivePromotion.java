/*
 * Holds one promotion entry: display period, banner and link, announcement text, rate, three judge
 * flags, a version range and a view order, all mapped by Gson with getters only. No selection
 * logic lives here; callers read the flags, the version range and the order to decide whether and
 * where to show the entry.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

/**
 * LongTermIncentivePromotionコラム
 */

public class LongTermIncentivePromotion {
    @SerializedName("contents_id")
    private String mContentsId;
    @SerializedName("view_type")
    private String mViewType;
    @SerializedName("display_period")
    private DisplayPeriod mDisplayPeriod;
    @SerializedName("banner_image_url")
    private String mBannerImageUrl;
    @SerializedName("link_url_type")
    private String mLinkUrlType;
    @SerializedName("link_url")
    private String mLinkUrl;
    @SerializedName("announcement_text")
    private String mAnnouncementText;
    /**
     * The rate is kept as a string, so any arithmetic on it needs parsing first.
     */
    @SerializedName("longterm_incentive_rate")
    private String mLongTermIncentiveRate;
    @SerializedName("birthmonth_judge_flag")
    private String mBirthMonthJudgeFlag;
    @SerializedName("continuemonth_judge_flag")
    private String mContinueMonthJudgeFlag;
    /**
     * Unlike the two string judge flags above, this one is a primitive int. It reads 0 when the
     * key is absent, so a missing flag cannot be told apart from 0.
     */
    @SerializedName("plan_judge_flag")
    private int mPlanJudgeFlag;
    @SerializedName("version_range")
    private VersionRange mVersionRange;
    /**
     * Also a primitive int, so a missing view_order is indistinguishable from an explicit 0 when
     * entries are ordered.
     */
    @SerializedName("view_order")
    private int mViewOrder;

    public String getAnnouncementText() {
        return mAnnouncementText;
    }

    public String getBannerImageUrl() {
        return mBannerImageUrl;
    }

    public String getBirthMonthJudgeFlag() {
        return mBirthMonthJudgeFlag;
    }

    public String getContentsId() {
        return mContentsId;
    }

    public String getContinueMonthJudgeFlag() {
        return mContinueMonthJudgeFlag;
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

    public String getLongTermIncentiveRate() {
        return mLongTermIncentiveRate;
    }

    public int getPlanJudgeFlag() {
        return mPlanJudgeFlag;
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
