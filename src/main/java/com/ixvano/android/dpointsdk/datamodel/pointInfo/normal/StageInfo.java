/*
 * Holds the stg_info block read by Gson: the stage entries plus an optional history. PointInfoUnit
 * rejects the whole unit when isInvalid returns true, and builds its stage lists from the two list
 * getters.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.normal;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/** ステージ情報　 */
public class StageInfo {

    // ステージ履歴数
    @SerializedName("d_stg_hist_info_cnt")
    private String mCurrentDStageCode = null;

    // 共通ステージ情報
    @SerializedName("com_stg_info_list")
    private List<CommonStageInfo> mCommonStageInfoList = null;

    // ステージ履歴情報
    @SerializedName("d_stg_hist_info_list")
    private List<StageHistoryInfo> mStageHistoryInfoList = null;

    /**
     * データ的に不正な場合はtrue
     * @return trueの場合はデータ的に不正
     */
    public boolean isInvalid() {
        // CommonStageInfoListは必須情報
        // また、内部に3つ以上格納されていることをチェックしておく
        if (null == mCommonStageInfoList) {
            return true;
        }
        // Fewer than three entries fails even when every entry is valid; two valid entries give
        // true. Elements must be non-null, because isInvalid is called on each one directly.
        if (mCommonStageInfoList.size() < 3) {
            return true;
        }
        for (CommonStageInfo info : mCommonStageInfoList) {
            if (info.isInvalid()) {
                return true;
            }
        }

        // ステージ履歴は無くても問題ない
        return false;
    }

    public List<CommonStageInfo> getCommonStageInfoList() {
        return mCommonStageInfoList;
    }

    public String getCurrentDStageCode() {
        return mCurrentDStageCode;
    }

    public List<StageHistoryInfo> getStageHistoryInfoList() {
        return mStageHistoryInfoList;
    }
}
