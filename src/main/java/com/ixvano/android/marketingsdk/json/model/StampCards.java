package com.ixvano.android.marketingsdk.json.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Stamp card list info.
 * <p>
 * 「stampCards」のjsonオブジェクト。
 */
public class StampCards {

    @SerializedName("weldeTorId")
    private String mWeldeTorId;

    /**
     * true: Stamp card specified by shops is under publication.
     * <br> false: Stamp card specified by shops is not under publication.
     */
    @SerializedName("storeSpecifyFlg")
    private boolean mStoreSpecifyFlg;

    @SerializedName("repCardId")
    private String mRepCardId;

    /**
     * 最終段以外Reward情報
     * JSON : midRewards
     */
    @SerializedName("midRewards")
    private List<MidRewards> mMidRewards;

    /**
     * Stamp card details
     */
    @SerializedName("weldeTorBaseInfo")
    private WeldeTorBaseInfo mWeldeTorBaseInfo;

    /**
     * Stamp card display information
     */
    @SerializedName("stampDispInfo")
    private StampDispInfo mStampDispInfo;

    /**
     * Gets midRewards.
     *
     * @return the midRewards
     */
    public List<MidRewards> getMidRewards() {
        // This class has no setter for this list, so it stays null unless it is filled from data.
        return mMidRewards;
    }

    /**
     * Gets repCardId.
     *
     * @return the repCardId
     */
    public String getRepCardId() {
        return mRepCardId;
    }

    /**
     * Gets weldeTorBaseInfo.
     *
     * @return the weldeTorBaseInfo
     */
    public WeldeTorBaseInfo getWeldeTorBaseInfo() {
        return mWeldeTorBaseInfo;
    }

    /**
     * Gets weldeTorId.
     *
     * @return the weldeTorId
     */
    public String getWeldeTorId() {
        return mWeldeTorId;
    }

    /**
     * Gets stampDispInfo.
     *
     * @return the stampDispInfo
     */
    public StampDispInfo getStampDispInfo() {
        return mStampDispInfo;
    }

    /**
     * Gets storeSpecifyFlg.
     *
     * @return the storeSpecifyFlg
     */
    public boolean getStoreSpecifyFlg() {
        // Primitive field, so an absent value reads as false.
        return mStoreSpecifyFlg;
    }

    /**
     * Sets repCardId.
     *
     * @param repCardId the repCardId
     */
    public void setRepCardId(String repCardId) {
        // Stores the given reference as is; null is accepted.
        mRepCardId = repCardId;
    }

    /**
     * Sets weldeTorBaseInfo.
     *
     * @param weldeTorBaseInfo the weldeTorBaseInfo
     */
    public void setWeldeTorBaseInfo(WeldeTorBaseInfo weldeTorBaseInfo) {
        // The same instance is shared with the caller; changes made through either reference are
        // seen by both.
        mWeldeTorBaseInfo = weldeTorBaseInfo;
    }

    /**
     * Sets weldeTorId.
     *
     * @param weldeTorId the weldeTorId
     */
    public void setWeldeTorId(String weldeTorId) {
        mWeldeTorId = weldeTorId;
    }

    /**
     * Sets stampDispInfo.
     *
     * @param stampDispInfo the stampDispInfo
     */
    public void setStampDispInfo(StampDispInfo stampDispInfo) {
        mStampDispInfo = stampDispInfo;
    }
}
