package com.ixvano.android.marketingsdk.json.model;

import com.google.gson.annotations.SerializedName;

/**
 * Stamp card display info.
 * <p>
 * 「StampDispInfo」のjsonオブジェクト。
 * <p>
 * JSON : StampDispInfo
 */
public class StampDispInfo {

    /**
     * Display priority set by convertObject: 400 for a special mission group, 200 otherwise.
     */
    private static final int STAMP_NORMAL_PRIORITY_VALUE = 200;
    private static final int STAMP_SPECIAL_PRIORITY_VALUE = 400;

    /**
     * Stamp card display name
     */
    @SerializedName("weldeTorName")
    private String mWeldeTorName;

    /**
     * Background image
     */
    @SerializedName("mountImg")
    private String mMountImg;

    @SerializedName("mountColor")
    private String mMountColor;

    /**
     * Stamp card image
     */
    @SerializedName("stampImg")
    private String mStampImg;

    /**
     * Acquire condition title text
     */
    @SerializedName("accCondTitle")
    private String mAccCondTitle;

    @SerializedName("accCondText")
    private String mAccCondText;

    /**
     * Reward acquire conditions
     */
    @SerializedName("privilegeText")
    private String mPrivilegeText;

    /**
     * Reward acquire title text
     */
    @SerializedName("privilegeTitle")
    private String mPrivilegeTitle;

    @SerializedName("privilegeRecvTitle")
    private String mPrivilegeRecvTitle;

    @SerializedName("privilegeRecvText")
    private String mPrivilegeRecvText;

    /**
     * Reward acquire site title text
     */
    @SerializedName("siteBtnName")
    private String mSiteBtnName;

    /**
     * Reward acquire site information link
     */
    @SerializedName("siteUrl")
    private String mSiteUrl;

    /**
     * Stamp card description row 1
     */
    @SerializedName("discription")
    private String mDiscription;

    /**
     * Redirect destination link
     */
    @SerializedName("linkUrl")
    private String mLinkUrl;

    @SerializedName("reserve1Title")
    private String mReserve1Title;

    @SerializedName("reserve1Text")
    private String mReserve1Text;

    @SerializedName("reserve2Title")
    private String mReserve2Title;

    @SerializedName("reserve2Text")
    private String mReserve2Text;

    /**
     * Reward acquired site title text
     */
    @SerializedName("storeTitle")
    private String mStoreTitle;

    @SerializedName("storeText")
    private String mStoreText;

    /**
     * Middle reward Btn image
     */
    @SerializedName("midRewardBtn")
    private String mMidRewardBtn;

    /**
     * Display priority
     */
    @SerializedName("priority")
    private int mPriority;

    /**
     * 最終段以外Rewardイメージ向け付与済画像
     */
    @SerializedName("midRewardMountImg")
    private String mMidRewardMountImg;

    /**
     * 最終段以外Rewardイメージ向け未達成時画像
     */
    @SerializedName("midRewardImgUrl1")
    private String mMidRewardImgUrl1;

    /**
     * 最終段以外Rewardイメージ向け達成時画像
     */
    @SerializedName("midRewardImgUrl2")
    private String mMidRewardImgUrl2;

    /**
     * Overwrites only the name, description, mount color, priority, images and three text fields.
     * All titles, links, reserve fields and mid-reward images keep their current values. Both
     * arguments must be non-null.
     */
    public StampDispInfo convertObject(MissionGroup missionGroup, Mission mission) {
        // The Mission getter names differ from the JSON names. The stamp image comes from image
        // URL 1 and the mount image from image URL 2.
        mWeldeTorName = mission.getMissionName();
        mDiscription = mission.getMissionOverview();
        // The mount color is taken from the first image-transfer URL, not from a color getter.
        mMountColor = mission.getImageTransferURL1();
        // The group decides priority; the mission's own data does not affect it.
        mPriority = missionGroup.isSpecialMission()
                ? STAMP_SPECIAL_PRIORITY_VALUE : STAMP_NORMAL_PRIORITY_VALUE;
        mMountImg = mission.getImageURL2();
        mStampImg = mission.getImageURL1();
        // The condition text, privilege text and store text are filled, but their matching titles
        // are not.
        mAccCondText = mission.getMissionText();
        mPrivilegeText = mission.getRewardExplanation();
        mStoreText = mission.getGenericTextExplanation();

        return this;
    }

    /**
     * Gets the acquire condition text.
     *
     * @return the acquire condition text
     */
    public String getAccCondText() {
        return mAccCondText;
    }

    /**
     * Gets the title text of acquire condition.
     *
     * @return the title text of acquire condition
     */
    public String getAccCondTitle() {
        return mAccCondTitle;
    }

    /**
     * Gets the stamp card description row.
     *
     * @return the stamp card description row
     */
    public String getDiscription() {
        return mDiscription;
    }

    /**
     * Gets the link URL destination.
     *
     * @return the link URL destination
     */
    public String getLinkUrl() {
        return mLinkUrl;
    }

    /**
     * Gets the middle reward Btn image.
     *
     * @return the middle reward Btn image
     */
    public String getMidRewardBtn() {
        return mMidRewardBtn;
    }

    /**
     * Gets the 最終段以外Rewardイメージ向け未達成時画像.
     *
     * @return the 最終段以外Rewardイメージ向け未達成時画像
     */
    public String getMidRewardImgUrl1() {
        return mMidRewardImgUrl1;
    }

    /**
     * Gets the 最終段以外Rewardイメージ向け達成時画像.
     *
     * @return the 最終段以外Rewardイメージ向け達成時画像
     */
    public String getMidRewardImgUrl2() {
        return mMidRewardImgUrl2;
    }

    /**
     * Gets the 最終段以外Rewardイメージ向け付与済画像.
     *
     * @return the 最終段以外Rewardイメージ向け付与済画像
     */
    public String getMidRewardMountImg() {
        return mMidRewardMountImg;
    }

    /**
     * Gets the background image color.
     *
     * @return the background image color
     */
    public String getMountColor() {
        return mMountColor;
    }

    /**
     * Gets the background image.
     *
     * @return the background image.
     */
    public String getMountImg() {
        return mMountImg;
    }

    /**
     * Gets the display priority.
     *
     * @return the display priority
     */
    public int getPriority() {
        // Returns 0 before conversion if no value was supplied, which is below both assigned
        // priorities.
        return mPriority;
    }

    /**
     * Gets privilegeRecvText.
     *
     * @return the privilegeRecvText
     */
    public String getPrivilegeRecvText() {
        return mPrivilegeRecvText;
    }

    /**
     * Gets privilegeRecvTitle.
     *
     * @return the privilegeRecvTitle
     */
    public String getPrivilegeRecvTitle() {
        return mPrivilegeRecvTitle;
    }

    /**
     * Gets the reward acquire conditions.
     *
     * @return the reward acquire conditions
     */
    public String getPrivilegeText() {
        return mPrivilegeText;
    }

    /**
     * Gets the reward acquire title text.
     *
     * @return the reward acquire title text
     */
    public String getPrivilegeTitle() {
        return mPrivilegeTitle;
    }

    /**
     * Gets reserve1Text.
     *
     * @return the reserve1Text
     */
    public String getReserve1Text() {
        return mReserve1Text;
    }

    /**
     * Gets reserve1Title.
     *
     * @return the reserve1Title
     */
    public String getReserve1Title() {
        return mReserve1Title;
    }

    /**
     * Gets reserve2Text.
     *
     * @return the reserve2Text
     */
    public String getReserve2Text() {
        return mReserve2Text;
    }

    /**
     * Gets reserve2Title.
     *
     * @return the reserve2Title
     */
    public String getReserve2Title() {
        return mReserve2Title;
    }

    /**
     * Gets siteBtnName.
     *
     * @return the siteBtnName
     */
    public String getSiteBtnName() {
        return mSiteBtnName;
    }

    /**
     * Gets siteUrl.
     *
     * @return the siteUrl
     */
    public String getSiteUrl() {
        return mSiteUrl;
    }

    /**
     * Gets the reward acquired site conditions.
     *
     * @return the reward acquired site conditions
     */
    public String getStoreText() {
        return mStoreText;
    }

    /**
     * Gets the reward acquired site title text.
     *
     * @return the reward acquired site title text
     */
    public String getStoreTitle() {
        return mStoreTitle;
    }

    /**
     * Gets the stamp card name.
     *
     * @return the stamp card name
     */
    public String getWeldeTorName() {
        return mWeldeTorName;
    }

    /**
     * Gets stamp card image.
     *
     * @return the stamp card image.
     */
    public String getStampImg() {
        return mStampImg;
    }

}
