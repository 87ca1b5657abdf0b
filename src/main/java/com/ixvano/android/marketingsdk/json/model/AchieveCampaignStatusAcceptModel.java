package com.ixvano.android.marketingsdk.json.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * @classname AchieveCampaignStatusAcceptModel
 * @brief campaign achievement status acquire Json type of response to
 */
public class AchieveCampaignStatusAcceptModel extends BaseModel {
    /**
     * Umbrella class of the campaign
     */
    @SerializedName("campaign")
    private List<AchieveCampaign> mCampaign;

    /**
     * Obtains an umbrella class of the campaign.
     *
     * @return Umbrella class of the campaign
     */
    public List<AchieveCampaign> getCampaign() {
        // The top-level campaign list has no empty-list default, unlike RecommendAcceptModel's
        // items, so it stays null unless the response set it.
        return mCampaign;
    }
}
