/*
 * Holds one stage-history entry read by Gson: a stage code plus start and end dates. All three
 * stay raw strings and are returned unchanged, each null when its key is absent. PointInfoUnit
 * copies these entries into the list that getStageHistoryInfoList returns.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.normal;

import com.ixvano.android.dpointsdk.localinterface.DpointInfoInterface;

import com.google.gson.annotations.SerializedName;

/** 履歴情報　 */
public class StageHistoryInfo implements DpointInfoInterface.StageHistoryInfoInterface {

    // ステージコード
    @SerializedName("d_stg_code")
    private String mStageCode = null;

    // ステージ適用開始年月日
    @SerializedName("d_stg_star_date")
    private String mStageStartDate = null;

    // ステージ適用終了年月日
    @SerializedName("d_stg_end_date")
    private String mStageEndDate = null;

    @Override
    public String getStageCode() {
        return mStageCode;
    }

    @Override
    public String getStageEndDate() {
        return mStageEndDate;
    }

    @Override
    public String getStageStartDate() {
        return mStageStartDate;
    }
}
