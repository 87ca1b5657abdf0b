/*
 * Serializable wrapper that Gson fills from the top-level error key; getError returns null when
 * that key is absent.
 */
package com.ixvano.android.marketingsdk.json.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * ミッションエントリー・削除APIエラーモデル.
 */
public class MissionEntryErrorModel implements Serializable {

    @SerializedName(value = "error")
    private MissionEntryError mError;

    public MissionEntryError getError() {
        return mError;
    }
}
