package com.ixvano.android.marketingsdk.json.model;

import com.google.gson.annotations.SerializedName;

/**
 * @brief Campaigns
 * Class to hold Campaign ID and entry status
 */
public class Campaign {

    /**
     * Campaign ID
     */
    @SerializedName("campaignId")
    private String mCampaignId;

    /**
     * Entry status
     */
    @SerializedName("entryStatus")
    private Integer mEntryStatus;

    /**
     * get Campaign ID
     */
    public String getCampaignId() {
        return mCampaignId;
    }

    /**
     * get Entry status
     */
    public Integer getEntryStatus() {
        // A missing entryStatus reads as 0, the same as an explicit 0.
        if (mEntryStatus == null) {
            return 0;
        } else {
            return mEntryStatus;
        }
    }
}
