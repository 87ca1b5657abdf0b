/*
 * Gson-bound tips response holding a common header and a list of entries, each pairing a mission
 * ID with its tip text.
 */
package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.Common;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TipsJsonModel {
    /**
     * 共通ヘッダ<br>
     */
    @SerializedName("common")
    private Common mCommon;

    /**
     * Tips一覧<br>
     */
    @SerializedName("tips_list")
    private List<TipsList> mTipsList;

    /**
     * 共通ヘッダ取得
     * @return 共通ヘッダ
     */
    public Common getCommon() {
        return mCommon;
    }

    /**
     * Tips一覧取得
     * @return Tips一覧
     */
    public List<TipsList> getTipsList() {
        return mTipsList;
    }

    /**
     * Unlike the nested classes in the other models, this class is not static, so each instance
     * holds a reference to an enclosing TipsJsonModel.
     */
    public class TipsList {
        /**
         * ミッションID
         */
        @SerializedName("mission_id")
        private String mMissionId;

        /**
         * Tips情報
         */
        @SerializedName("tips")
        private String mTips;

        public String getMissionId() { return mMissionId; }

        public String getTips() { return mTips; }
    }
}
