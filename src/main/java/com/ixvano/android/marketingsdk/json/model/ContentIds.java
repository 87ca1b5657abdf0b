package com.ixvano.android.marketingsdk.json.model;

import u6.c_2;

public class ContentIds {

    /**
     * コンテントID
     */
    @c_2("contentId")
    private String mContentId;

    /**
     * 最大コンテント内部バージョン
     */
    @c_2("maxContentVer")
    private String mMaxContentVer;

    /**
     * MissionAchievementDetailクラスからupdate。
     */
    @c_2("minContentVer")
    private String mMinContentVer;

    /**
     * Overwrites this object's version fields from the detail and returns this rather than a new
     * copy; contentId is left untouched.
     */
    public ContentIds convertObject(MissionAchievementDetail achievementDetail) {

        ContentIds ids = this;

        ids.mMaxContentVer = achievementDetail.getMaxContentVer();
        ids.mMinContentVer = achievementDetail.getMinContentVer();

        return ids;
    }

    /**
     * コンテントID
     */
    public String getContentId() {
        return this.mContentId;
    }

    /**
     * 最大コンテント内部バージョン
     */
    public String getMaxContentVer() {
        return this.mMaxContentVer;
    }

    /**
     * @return String Returns the mMinContentVer.
     */
    public String getMinContentVer() {
        return mMinContentVer;
    }

}
