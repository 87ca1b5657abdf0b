/*
 * Stamp-side achievement condition wrapping a list of achievement details read from
 * "achievementDetail". MissionStampCards builds instances by passing each
 * MissionAchievementCondition through JsonParser.convert.
 */
package com.ixvano.android.marketingsdk.json.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class MissionStampAchievementCondition {

    @SerializedName("achievementDetail")
    private List<MissionStampAchievementDetail> mMissionStampAchievementDetail;

    /**
     * The getter name differs from the field name, and the list is null when the JSON has no
     * details.
     */
    public List<MissionStampAchievementDetail> getStampMissionAchievementDetail() {
        return mMissionStampAchievementDetail;
    }
}
