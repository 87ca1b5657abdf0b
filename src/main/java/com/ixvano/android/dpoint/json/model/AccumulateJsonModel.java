/*
 * Holds the parsed form of a JSON document with a "common" block, a "pickup_list" and an
 * "accumulate_list", mapped by Gson through the SerializedName keys. Each accumulate entry is a
 * wrapper whose single "accumulate" object is exposed as Information.
 */
package com.ixvano.android.dpoint.json.model;

import com.google.gson.annotations.SerializedName;

import com.ixvano.android.dpoint.json.model.sub.Common;
import com.ixvano.android.dpoint.json.model.sub.Information;
import com.ixvano.android.dpoint.json.model.sub.PickupList;

import java.util.ArrayList;
import java.util.List;

public class AccumulateJsonModel {
    public class AccumulateList {
        @SerializedName("accumulate")
        private Information mAccumulate;

        public Information getAccumulate() {
            return mAccumulate;
        }

        public AccumulateList() {
        }
    }

    @SerializedName("common")
    private Common mCommon;

    @SerializedName("pickup_list")
    private List<PickupList> mPickupList;

    @SerializedName("accumulate_list")
    private List<AccumulateList> mAccumulateList;

    /**
     * Both lists start empty, so when Gson runs this constructor and a key is missing from the
     * JSON, callers get an empty list instead of null; the common block has no default and stays
     * null.
     */
    public AccumulateJsonModel() {
        mPickupList = new ArrayList<>();
        mAccumulateList = new ArrayList<>();
    }

    public Common getCommon() {
        return mCommon;
    }

    public List<PickupList> getPickupList() {
        return mPickupList;
    }

    public List<AccumulateList> getAccumulateList() {
        return mAccumulateList;
    }
}
