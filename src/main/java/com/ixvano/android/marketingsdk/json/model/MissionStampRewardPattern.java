package com.ixvano.android.marketingsdk.json.model;

import annotation.JsonKey;

/**
 * Target of JsonParser.convert from MissionRewardPattern in MissionStampCards. It keeps only
 * rewardKind.
 */
public class MissionStampRewardPattern {

    @JsonKey("rewardKind")
    private int mRewardKind;

    public MissionStampRewardPattern() {

    }

    public int getRewardKind() {
        return mRewardKind;
    }

}
