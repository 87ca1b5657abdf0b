package com.ixvano.android.marketingsdk.json.model;

import java.util.List;

import annotation.JsonKey;

/**
 * Reward settings read from JSON. The class has no setters, and getRewardPattern can return null,
 * which callers here check for.
 */
public class MissionReward {

    @JsonKey("maxRewardPoint")
    private int mMaxRewardPoint;

    @JsonKey("minRewardPoint")
    private int mMinRewardPoint;

    @JsonKey("rewardPattern")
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
