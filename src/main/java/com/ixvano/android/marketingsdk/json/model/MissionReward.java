/*
 * Gson model of a mission reward: a minimum and maximum point bound and a list of reward patterns.
 * With no constructor arguments or setters, values come only from deserialization. The pattern
 * list is null when the JSON omits it, which is why MissionStampCards and Rewards check it before
 * looping.
 */
package com.ixvano.android.marketingsdk.json.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class MissionReward {

    @SerializedName("maxRewardPoint")
    private int mMaxRewardPoint;

    @SerializedName("minRewardPoint")
    private int mMinRewardPoint;

    @SerializedName("rewardPattern")
    private List<MissionRewardPattern> mRewardPattern;

    public int getMaxRewardPoint() {
        return mMaxRewardPoint;
    }

    public int getMinRewardPoint() {
        return mMinRewardPoint;
    }

    public List<MissionRewardPattern> getRewardPattern() {
        return mRewardPattern;
    }
}
