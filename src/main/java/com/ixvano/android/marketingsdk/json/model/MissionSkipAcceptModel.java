/*
 * Response model holding the ids of mission groups whose skip succeeded. The list is null when the
 * JSON omits "successMissionGroupIdList".
 */
package com.ixvano.android.marketingsdk.json.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class MissionSkipAcceptModel extends BaseModel {

    @SerializedName("successMissionGroupIdList")
    private List<String> mSuccessMissionGroupIdList;

    public List<String> getSuccessMissionGroupIdList() {
        return mSuccessMissionGroupIdList;
    }
}
