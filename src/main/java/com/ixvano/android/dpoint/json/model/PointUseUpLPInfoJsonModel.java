/*
 * Holds the parsed form of a JSON document with a "common" block and a "point_useup_lp" object.
 * Reaching one PointUseUpLPInfoItem takes three calls: getPointUseUpLPInfo, then
 * getPointUseUpLPList, then getPointUseUpLPInfoItem on each entry.
 */
package com.ixvano.android.dpoint.json.model;

import com.google.gson.annotations.SerializedName;

import com.ixvano.android.dpoint.json.model.sub.Common;
import com.ixvano.android.dpoint.json.model.sub.PointUseUpLPInfoItem;

import java.util.List;

public class PointUseUpLPInfoJsonModel {
    @SerializedName("common")
    private Common mCommon;

    @SerializedName("point_useup_lp")
    private PointUseUpLPInfo mPointUseUpLPInfo;

    /**
     * Every field starts null and the getters return fields as they are, so each step in that
     * chain can yield null when its key is missing.
     */
    public PointUseUpLPInfoJsonModel() {
        mCommon = null;
        mPointUseUpLPInfo = null;
    }

    public PointUseUpLPInfo getPointUseUpLPInfo() {
        return mPointUseUpLPInfo;
    }

    public Common getCommon() {
        return mCommon;
    }

    public class PointUseUpLPInfo {
        @SerializedName("lp_list")
        List<PointUseUpLPItems> mPointUseUpLPList;

        public PointUseUpLPInfo() {
            mPointUseUpLPList = null;
        }

        public List<PointUseUpLPItems> getPointUseUpLPList() {
            return mPointUseUpLPList;
        }
    }

    public class PointUseUpLPItems {
        @SerializedName("item")
        private PointUseUpLPInfoItem mPointUseUpLPInfoItem;

        public PointUseUpLPItems() {
            mPointUseUpLPInfoItem = null;
        }

        public PointUseUpLPInfoItem getPointUseUpLPInfoItem() {
            return mPointUseUpLPInfoItem;
        }
    }
}
