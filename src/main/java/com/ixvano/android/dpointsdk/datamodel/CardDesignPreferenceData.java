package com.ixvano.android.dpointsdk.datamodel;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Class that defines the graphical specifications of the card
 */
@SuppressWarnings("unused")
public class CardDesignPreferenceData extends BaseCardDesignData{
    /**
     * Local file path.
     */
    @SerializedName("local_file_path")
    private String mFilePath = null;

    /**
     * The character string to show the ID of the group to which this card design belongs.
     */
    @SerializedName("card_design_group_id")
    private String mGroupId = null;

    /**
     * New icon display stopped flag.
     */
    @SerializedName("new_disabled")
    private boolean mDisableNew;

    /**
     * Copies only id, order, title, URL and last modified date. The applicable device list stays
     * null, so isAvailable on the copy returns true. Group id, file path and the new-disabled flag
     * keep their defaults until set.
     */
    public CardDesignPreferenceData(BaseCardDesignData baseCardDesignData){
        mId = baseCardDesignData.getId();
        mOrder = baseCardDesignData.getOrder();
        mTitle = baseCardDesignData.getTitle();
        mUrl = baseCardDesignData.getUrl();
        mLastModifiedDate = baseCardDesignData.getLastModifiedDate();
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object obj) {
        // Accepts subclasses as well.
        if (!(obj instanceof CardDesignPreferenceData)) {
            return false;
        }

        CardDesignPreferenceData target = (CardDesignPreferenceData)obj;
        // Equality depends only on design id and group id. TextUtils.equals treats two nulls as
        // equal, so two copies with both ids null compare equal.
        if (!TextUtils.equals(getId(), target.getId())) {
            return false;
        }

        if (!TextUtils.equals(getGroupId(), target.getGroupId())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Is it a display currently stopped?
     *
     * @return true if NEW is stopped
     */
    public boolean isNewDisabled() {
        return mDisableNew;
    }

    /**
     * Local file path.
     *
     * @return java.lang.String
     *          File Path
     */
    public String getFilePath() {
        return mFilePath;
    }

    /**
     * The card design group ID.
     *
     * @return java.lang.String
     *          card design group ID
     */
    public String getGroupId() {
        return mGroupId;
    }

    /**
     * Setup new ignore flag.
     *
     * @param disableNew new ignore flag
     */
    public void setDisableNew(boolean disableNew) {
        mDisableNew = disableNew;
    }

    /**
     * Setting the local file path.
     *
     * @param filePath File Path
     */
    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    /**
     * Setting card design group ID.
     *
     * @param groupId Group ID
     */
    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }
}
