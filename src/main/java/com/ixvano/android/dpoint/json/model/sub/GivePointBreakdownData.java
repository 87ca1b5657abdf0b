/*
 * Holds a breakdown of granted points as two nested objects, base_give_point_info and
 * others_point_info, each a static nested Serializable class mapped by Gson. Point counts stay as
 * strings, so callers must parse them and handle null or non-numeric values.
 */
package com.ixvano.android.dpoint.json.model.sub;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * 付与ポイント内訳情報
 */
public class GivePointBreakdownData implements Serializable {
    @SerializedName("base_give_point_info")
    private BaseGivePointInfo mBaseGivePointInfo;
    @SerializedName("others_point_info")
    private OthersPointInfo mOthersPointInfo;

    public BaseGivePointInfo getBaseGivePointInfo() {
        return mBaseGivePointInfo;
    }

    public OthersPointInfo getOthersPointInfo() {
        return mOthersPointInfo;
    }

    /**
     * The base portion: point type, base point count and stage flag, all kept as raw strings.
     */
    public static class BaseGivePointInfo implements Serializable {
        @SerializedName("point_type")
        private String mPointType;
        @SerializedName("base_give_point_num")
        private String mBaseGivePointNum;
        @SerializedName("stage_flag")
        private String mStageFlag;

        public String getBaseGivePointNum() {
            return mBaseGivePointNum;
        }

        public String getPointType() {
            return mPointType;
        }

        public String getStageFlag() {
            return mStageFlag;
        }
    }

    public static class OthersPointInfo implements Serializable {
        @SerializedName("others_point_num")
        private String mOthersPointNum;

        public String getOthersPointNum() {
            return mOthersPointNum;
        }
    }
}
