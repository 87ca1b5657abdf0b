/*
 * Maps a JSON object whose only field is "label"; getLabel returns null when that key is absent.
 */
package com.ixvano.android.dpoint.json.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class CampaignDisplaySettingJsonModel {

    @SerializedName("label")
    private String mLabel;

    public CampaignDisplaySettingJsonModel() {
        mLabel = null;
    }

    public @Nullable
    String getLabel() {
        return mLabel;
    }
}
