package com.ixvano.android.marketingsdk.json.model;

import java.io.Serializable;

import json.JsonKey;

/**
 * ミッションエントリー・削除APIエラーモデル.
 */
public class MissionEntryErrorModel implements Serializable {

    @JsonKey(value = "error")
    private MissionEntryError mError;

    /**
     * Null until an error object is parsed into this model.
     */
    public MissionEntryError getError() {
        return mError;
    }
}
