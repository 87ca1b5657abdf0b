package com.ixvano.android.marketingsdk.json.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * @brief JSON parse for campaign status check
 * */
public class CampaignEntryStatusModel extends BaseModel {

    /**
     * count of campaign
     */
    @SerializedName("count")
    private Integer mCount;

    /**
     * list of campaign
     */
    @SerializedName("campaign")
    private List<Campaign> mCampaigns;

    public List<Campaign> getCampaigns() {
        // There is no default list, so it is null when the response omits campaign.
        return mCampaigns;
    }

}
