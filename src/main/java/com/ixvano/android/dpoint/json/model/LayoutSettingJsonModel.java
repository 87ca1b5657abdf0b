/*
 * Maps a JSON object with a "label" string and a "top" string list, of which only the label is
 * exposed, null when absent.
 */
package com.ixvano.android.dpoint.json.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LayoutSettingJsonModel {
    @SerializedName("label")
    private String mLabel;

    @SerializedName("top")
    private List<String> mData;

    public LayoutSettingJsonModel() {
        mLabel = null;
        mData = null;
    }

    public @Nullable String getLabel() {
        return mLabel;
    }
}
