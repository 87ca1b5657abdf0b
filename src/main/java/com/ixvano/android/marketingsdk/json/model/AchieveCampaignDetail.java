package com.ixvano.android.marketingsdk.json.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * @classname AchieveCampaignDetail
 * @brief Campaign Details class
 */
public class AchieveCampaignDetail implements Serializable {

    /**
     * Campaign condition name
     */
    @SerializedName("operateConditionName")
    private String mOperateConditionName;

    /**
     * Campaign achievement status
     */
    @SerializedName("operateConditionStatus")
    private int mOperateConditionStatus;

    /**
     * Number of campaign achievements
     */
    @SerializedName("operateNum")
    private int mOperateNum;

    /**
     * Number of required campaign achievements
     */
    @SerializedName("requiredNum")
    private int mRequiredNum;

    /**
     * Campaign condition name
     *
     * @return Campaign condition name
     */
    public String getOperateConditionName() {
        // This is null when the response lacks operateConditionName.
        return mOperateConditionName;
    }

    /**
     * Campaign achievement status
     *
     * @return Campaign achievement status
     */
    public int getOperateConditionStatus() {
        return mOperateConditionStatus;
    }

    /**
     * Number of campaign achievements
     *
     * @return Number of campaign achievements
     */
    public int getOperateNum() {
        // operateNum and requiredNum are separate primitives. Both read 0 when absent, so a
        // missing pair compares as equal.
        return mOperateNum;
    }

    /**
     * Number of required campaign achievements
     *
     * @return Number of required campaign achievements
     */
    public int getRequiredNum() {
        return mRequiredNum;
    }
}
