/*
 * Holds a reward response that Gson reads from JSON, carrying a card id, a repCardId and a rewards
 * list alongside the inherited error data; the getters fill in empty values for absent fields.
 */
package com.ixvano.android.marketingsdk.json.model;

import com.ixvano.android.marketingsdk.json.model.stamp_reward.Rewards;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Reward accept model.
 */
public class StampRewardAcceptModel extends StampBaseModel {

    /**
     * Stamp card id.
     */
    @SerializedName("weldeTorId")
    private String mWeldeTorId;

    @SerializedName("repCardId")
    private String mRepCardId;

    @SerializedName("rewards")
    private List<Rewards> mRewards;

    /**
     * Gets repCardId.
     *
     * @return  the repCardId.
     */
    public String getRepCardId() {
        return mRepCardId;
    }

    /**
     * Gets rewards list.
     *
     * @return the rewards list.
     */
    public List<Rewards> getRewards() {
        // An absent rewards field yields a new empty list on every call, so items added to it are
        // not kept.
        return mRewards == null ? new ArrayList<Rewards>() : mRewards;
    }

    /**
     * Gets weldeTorId.
     *
     * @return the weldeTorId.
     */
    public String getWeldeTorId() {
        // A null id becomes an empty string, so toString prints '' where it would otherwise print
        // null.
        return mWeldeTorId == null ? "" : mWeldeTorId;
    }

    @Override
    public String toString() {
        return "StampRewardAcceptModel{" +
            "mWeldeTorId='" + getWeldeTorId() + '\'' +
            ", mRepCardId='" + getRepCardId() + '\'' +
            ", mRewards=" + getRewards() +
            '}';
    }
}
