package com.ixvano.android.marketingsdk.json.model;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * @classname AchieveCampaign
 * @brief Umbrella class of the campaign
 */
public class AchieveCampaign implements Serializable {

    /**
     * Affiliate Contract ID
     */
    @SerializedName("cid")
    private String mCid;

    /**
     * Service ID
     */
    @SerializedName("serviceId")
    private String mServiceId;

    /**
     * MediaID
     */
    @SerializedName("mediaId")
    private String mMediaId;

    /**
     * cName
     */
    @SerializedName("cName")
    private String mCName;

    /**
     * Campaign achievement status
     */
    @SerializedName("campaignStatus")
    private int mCampaignStatus;

    /**
     * Campaign URL
     */
    @SerializedName("campaignURL")
    private String mCampaignUrl;

    /**
     * Campaign ID
     */
    @SerializedName("campaignId")
    private String mCampaignId;

    /**
     * Campaign Name
     */
    @SerializedName("campaignName")
    private String mCampaignName;

    /**
     * Rewards points
     */
    @SerializedName("rewardPoint")
    private int mRewardPoint;

    /**
     * Campaign Details
     */
    @SerializedName("campaignConditionList")
    private List<AchieveCampaignCondition> mCampaignConditionList;

    /**
     * get CName
     *
     * @return cName
     */
    public String getCName() {
        return mCName;
    }

    /**
     * Obtains details of the campaign.
     *
     * @return Details of the campaign.
     */
    public List<AchieveCampaignCondition> getCampaignConditionList() {
        // Nesting is campaign, then campaignConditionList, then campaignDetail. This list has no
        // default, so it stays null unless the response set it.
        return mCampaignConditionList;
    }

    /**
     * Obtains the ID of the campaign.
     *
     * @return ID of the campaign
     */
    public String getCampaignId() {
        return mCampaignId;
    }

    /**
     * Obtains the name of the campaign.
     *
     * @return Campaign name
     */
    public String getCampaignName() {
        return mCampaignName;
    }

    /**
     * Obtains the status of achieving the campaign.
     *
     * @return Campaign achievement status
     */
    public int getCampaignStatus() {
        // This is a primitive, so a missing campaignStatus stays 0 and cannot be told apart from a
        // sent 0; rewardPoint behaves the same way.
        return mCampaignStatus;
    }

    /**
     * Obtain the campaign's URL.
     *
     * @return Campaign URL
     */
    public String getCampaignUrl() {
        return mCampaignUrl;
    }

    /**
     * Obtains the affiliate contract ID.
     *
     * @return Affiliate contract ID
     */
    public String getCid() {
        // This is the campaign-level cid. Contents.getCampaignId falls back to its own cid only
        // when reserved2 is empty.
        return mCid;
    }

    /**
     * Obtains the service ID.
     *
     * @return Service ID
     */
    public String getServiceId() {
        return mServiceId;
    }

    /**
     * Obtains the campaign's media IDs.
     *
     * @return Campaign media ID
     */
    public String getMediaId() {
        return mMediaId;
    }

    /**
     * Obtains points awarded.
     *
     * @return Points awarded.
     */
    public int getRewardPoint() {
        return mRewardPoint;
    }
}
