/*
 * Holds the parsed form of a JSON document with a "common" block and a "pattern_list" of
 * JOJOPattern entries. Neither field is initialized, so both getters return null when their key is
 * absent.
 */
package com.ixvano.android.dpoint.json.model;

import com.google.gson.annotations.SerializedName;

import com.ixvano.android.dpoint.json.model.sub.Common;
import com.ixvano.android.dpoint.json.model.sub.JOJOPattern;

import java.util.List;

public class TopJsonModel {
    @SerializedName("common")
    private Common mCommon;

    @SerializedName("pattern_list")
    private List<JOJOPattern> mPatternList;

    public TopJsonModel() {
    }

    public Common getCommon() {
        return mCommon;
    }

    public List<JOJOPattern> getPatternList() {
        return mPatternList;
    }
}
