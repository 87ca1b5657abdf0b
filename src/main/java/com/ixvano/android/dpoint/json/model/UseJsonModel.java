/*
 * Holds the parsed form of a JSON document with a "common" block, a "pickup_list" and a
 * "use_list". Each use_list entry wraps one "use" object read as Information.
 */
package com.ixvano.android.dpoint.json.model;

import com.google.gson.annotations.SerializedName;

import com.ixvano.android.dpoint.json.model.sub.Common;
import com.ixvano.android.dpoint.json.model.sub.Information;
import com.ixvano.android.dpoint.json.model.sub.PickupList;

import java.util.ArrayList;
import java.util.List;

public class UseJsonModel {
    public class UseList {
        @SerializedName("use")
        private Information mUse;

        public Information getUse() {
            return mUse;
        }

        public UseList() {
        }
    }

    @SerializedName("common")
    private Common mCommon;

    @SerializedName("pickup_list")
    private List<PickupList> mPickupList;

    @SerializedName("use_list")
    private List<UseList> mUseList;

    /**
     * Both lists start empty, so a document missing either key gives callers an empty list rather
     * than null; the common block has no default and stays null.
     */
    public UseJsonModel() {
        mPickupList = new ArrayList<>();
        mUseList = new ArrayList<>();
    }

    public Common getCommon() {
        return mCommon;
    }

    public List<PickupList> getPickupList() {
        return mPickupList;
    }

    public List<UseList> getUseList() {
        return mUseList;
    }
}
