package com.ixvano.android.marketingsdk.json.model;

import java.util.List;

import za.JsonName;

/**
 * @brief JSON parse for campaign status check
 * */
public class CampaignEntryStatusModel extends BaseModel {

    /**
     * count of campaign
     */
    @JsonName("count")
    private Integer mCount;

    /**
     * list of campaign
     */
    @JsonName("campaign")
    private List<Campaign> mCampaigns;

    public List<Campaign> getCampaigns() {
        // There is no default list, so it is null when the response omits campaign.
        return mCampaigns;
    }

}
