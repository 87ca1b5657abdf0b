/*
 * Gson-mapped achievement condition holding a list of detail entries;
 * Mission.getFirstAchievementDetail reads the first entry of the first condition.
 */
package com.ixvano.android.marketingsdk.json.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * ミッション達成条件
 *
 */
public class MissionAchievementCondition {

    /**
     * ミッション達成条件詳細
     */
    @SerializedName(value = "achievementDetail")
    private List<MissionAchievementDetail> mAchievementDetail;

    /**
     * ミッション達成条件詳細を取得する.
     *
     * @return achievementDetail.
     */
    public List<MissionAchievementDetail> getAchievementDetail() {
        // Null when achievementDetail is absent from the JSON.
        return mAchievementDetail;
    }
}
