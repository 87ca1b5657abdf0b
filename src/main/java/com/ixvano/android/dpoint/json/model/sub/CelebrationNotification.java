package com.ixvano.android.dpoint.json.model.sub;

import ta.c_2;

/**
 * お祝い昇格速報情報を表すJSONオブジェクトです。
 */
public class CelebrationNotification {

    /**
     * This is a primitive int, so it defaults to 0, and an unset order cannot be told apart from
     * an explicit 0.
     */
    @c_2("view_order")
    private int mViewOrder;
    @c_2("contents_id")
    private String mContentsId;
    /**
     * The version range and display period are nested objects that may be null; nothing here
     * validates them.
     */
    @c_2("version_range")
    private VersionRange mVersionRange;
    @c_2("view_type")
    private String mViewType;
    @c_2("display_period")
    private DisplayPeriod mDisplayPeriod;
    @c_2("current_rank")
    private String mCurrentRank;
    @c_2("next_rank")
    private String mNextRank;
    @c_2("announcement_text")
    private String mAnnouncementText;
    /**
     * The incentive flag and rate are kept as raw strings; no parsing or checking happens here.
     */
    @c_2("next_longterm_incentive_flag")
    private String mNextLongTermIncentiveFlag;
    @c_2("next_longterm_incentive_rate")
    private String mNextLongTermIncentiveRate;
    @c_2("link_url")
    private String mLinkUrl;
    @c_2("link_url_type")
    private String mLinkUrlType;
    @c_2("modal_title_image_url")
    private String mModalTitleImageUrl;
    @c_2("modal_contents_image_url")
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
