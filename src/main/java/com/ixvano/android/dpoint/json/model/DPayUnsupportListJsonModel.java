/*
 * Maps a JSON object with "os" and "model" string lists; each getter returns null when its key is
 * missing, so callers must check before iterating.
 */
package com.ixvano.android.dpoint.json.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DPayUnsupportListJsonModel {
    @SerializedName("os")
    private List<String> mOS;

    @SerializedName("model")
    private List<String> mModel;

    public DPayUnsupportListJsonModel() {
        mOS = null;
        mModel = null;
    }

    public @Nullable List<String> getModel() {
        return mModel;
    }

    public @Nullable List<String> getOS() {
        return mOS;
    }
}
