package com.ixvano.android.marketingsdk.json.model;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * @classname AchieveCampaignCondition
 * @brief Campaign Details class
 */
public class AchieveCampaignCondition implements Serializable {

    /**
     * Campaign Details
     */
    @SerializedName("campaignDetail")
    private List<AchieveCampaignDetail> mCampaignDetail;

    /**
     * Obtains details of the campaign.
     *
     * @return Details of the campaign.
     */
    public List<AchieveCampaignDetail> getCampaignDetail() {
        // There is no default list, so it is null unless the response set campaignDetail; check
        // before iterating.
        return mCampaignDetail;
    }
}
