/*
 * Serializable Gson model for a receipt's stage. It holds a stage code and an optional nested
 * block with the benefit point count and point type, all kept as strings.
 */
package com.ixvano.android.dpoint.json.model.sub;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class StageData implements Serializable {
    /**
     * 特典付与ポイント情報データ
     */
    @SerializedName("benefit_point_info")
    private BenefitPointInfo mBenefitPointInfo;
    /**
     * ステージ識別記号
     */
    @SerializedName("stage_code")
    private String mStageCode;

    public BenefitPointInfo getBenefitPointInfo() {
        return mBenefitPointInfo;
    }

    public String getStageCode() {
        return mStageCode;
    }

    /**
     * Serializable because it is reachable from ReceiptList through StageData; both values stay
     * raw strings and are never parsed here.
     */
    public static class BenefitPointInfo implements Serializable {
        /**
         * 特典付与ポイント数
         */
        @SerializedName("benefit_point_num")
        private String mBenefitPointNum;
        /**
         * 特典ポイント種別
         */
        @SerializedName("point_type")
        private String mPointType;

        public String getBenefitPointNum() {
            return mBenefitPointNum;
        }

        public String getPointType() {
            return mPointType;
        }
    }
}
