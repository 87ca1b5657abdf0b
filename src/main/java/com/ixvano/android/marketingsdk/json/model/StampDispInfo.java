package com.ixvano.android.marketingsdk.json.model;

import u6.c_2;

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
    @c_2("weldeTorName")
    private String mWeldeTorName;

    /**
     * Background image
     */
    @c_2("mountImg")
    private String mMountImg;

    @c_2("mountColor")
    private String mMountColor;

    /**
     * Stamp card image
     */
    @c_2("stampImg")
    private String mStampImg;

    /**
     * Acquire condition title text
     */
    @c_2("accCondTitle")
    private String mAccCondTitle;

    @c_2("accCondText")
    private String mAccCondText;

    /**
     * Reward acquire conditions
     */
    @c_2("privilegeText")
    private String mPrivilegeText;

    /**
     * Reward acquire title text
     */
    @c_2("privilegeTitle")
    private String mPrivilegeTitle;

    @c_2("privilegeRecvTitle")
    private String mPrivilegeRecvTitle;

    @c_2("privilegeRecvText")
    private String mPrivilegeRecvText;

    /**
     * Reward acquire site title text
     */
    @c_2("siteBtnName")
    private String mSiteBtnName;

    /**
     * Reward acquire site information link
     */
    @c_2("siteUrl")
    private String mSiteUrl;

    /**
     * Stamp card description row 1
     */
    @c_2("discription")
    private String mDiscription;

    /**
     * Redirect destination link
     */
    @c_2("linkUrl")
    private String mLinkUrl;

    @c_2("reserve1Title")
    private String mReserve1Title;

    @c_2("reserve1Text")
    private String mReserve1Text;

    @c_2("reserve2Title")
    private String mReserve2Title;

    @c_2("reserve2Text")
    private String mReserve2Text;

    /**
     * Reward acquired site title text
     */
    @c_2("storeTitle")
    private String mStoreTitle;

    @c_2("storeText")
    private String mStoreText;

    /**
     * Middle reward Btn image
     */
    @c_2("midRewardBtn")
    private String mMidRewardBtn;

    /**
     * Display priority
     */
    @c_2("priority")
    private int mPriority;

    /**
     * 最終段以外Rewardイメージ向け付与済画像
     */
    @c_2("midRewardMountImg")
    private String mMidRewardMountImg;

    /**
     * 最終段以外Rewardイメージ向け未達成時画像
     */
    @c_2("midRewardImgUrl1")
    private String mMidRewardImgUrl1;

    /**
     * 最終段以外Rewardイメージ向け達成時画像
     */
    @c_2("midRewardImgUrl2")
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
