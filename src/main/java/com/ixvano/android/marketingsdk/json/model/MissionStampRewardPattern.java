/*
 * Stamp-side reward pattern carrying only the reward kind. MissionStampCards fills it by passing
 * each MissionRewardPattern through JsonParser.convert.
 */
package com.ixvano.android.marketingsdk.json.model;

import com.google.gson.annotations.SerializedName;

public class MissionStampRewardPattern {

    @SerializedName("rewardKind")
    private int mRewardKind;

    public MissionStampRewardPattern() {

    }

    public int getRewardKind() {
        return mRewardKind;
    }

}
