/*
 * Gson-mapped response holding the mission groups returned by the mission join API, read from the
 * JSON key missionGroup; the list can be replaced afterwards through the setter.
 */
package com.ixvano.android.marketingsdk.json.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * ミッション参加APIレスポンス情報
 *
 */
public class MissionAcceptModel extends BaseModel {

    /**
     * ミッショングループ
     */
    @SerializedName(value = "missionGroup")
    private List<MissionGroup> mMissionGroup;

    /**
     * ミッショングループリストを取得する.
     *
     * @return ミッショングループリスト
     */
    public List<MissionGroup> getMissionGroup() {
        // Returns the held list itself, or null when missionGroup was absent from the JSON.
        return mMissionGroup;
    }

    /**
     * ミッショングループリストを設定する.
     *
     * @param missionGroup ミッショングループリスト
     */
    public void setMissionGroup(final List<MissionGroup> missionGroup) {
        mMissionGroup = missionGroup;
    }
}
