/*
 * Identifies content by ID with minimum and maximum internal versions, all held as strings.
 * convertObject copies both versions from a MissionAchievementDetail into this same object. The
 * content ID stays as deserialized.
 */
package com.ixvano.android.marketingsdk.json.model;

import com.google.gson.annotations.SerializedName;

public class ContentIds {

    /**
     * コンテントID
     */
    @SerializedName("contentId")
    private String mContentId;

    /**
     * 最大コンテント内部バージョン
     */
    @SerializedName("maxContentVer")
    private String mMaxContentVer;

    /**
     * MissionAchievementDetailクラスからupdate。
     */
    @SerializedName("minContentVer")
    private String mMinContentVer;

    /**
     * Mutates and returns the receiver rather than building a new object; achievementDetail must
     * not be null, or the first getter call throws.
     */
    public ContentIds convertObject(MissionAchievementDetail achievementDetail) {

        // ids is only an alias of this, so the assignments below change the current instance.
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
