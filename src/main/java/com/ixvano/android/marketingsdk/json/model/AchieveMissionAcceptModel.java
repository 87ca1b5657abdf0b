/*
 * Gson response model for achieving missions. Through BaseModel it also carries the status and
 * error fields. It holds two lists of mission ID strings, achieved and activated, each filled from
 * its serialized key. A list stays null when its key is absent from the JSON.
 */
package com.ixvano.android.marketingsdk.json.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Response class for Achieve mission
 */
public class AchieveMissionAcceptModel extends BaseModel {
    /**  達成されたミッションIDのリスト */
    @SerializedName("achievedMissionIdList")
    private List<String> mAchievedMission;

    /**  有効化されたミッションIDリスト */
    @SerializedName("activatedMissionIdList")
    private List<String> mActivatedMission;


    /**
     * 達成されたミッションIDのリスト
     * @return 達成されたミッションIDのリスト
     */
    public List<String> getAchievedMission() {
        // Returns the stored list itself, so changes made by the caller show up in this model; it
        // may be null.
        return mAchievedMission;
    }

    /**
     * 有効化されたミッションIDのリスト
     * @return 有効化されたミッションIDのリスト
     */
    public List<String> getActivatedMission() {
        return mActivatedMission;
    }

    /**
     * The setters let code fill the model without JSON; passing null clears the list.
     */
    public void setAchievedMission(List<String> achievedMission) {
        this.mAchievedMission = achievedMission;
    }

    public void setActivatedMission(List<String> activatedMission) {
        this.mActivatedMission = activatedMission;
    }



}
