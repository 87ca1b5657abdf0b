/*
 * Carries a JSON payload as a string together with a model class name and a table name, read from
 * the keys json, modelClass and table. This class does not parse the JSON.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

/**
 * 手動ダウンロード対象データの情報（JSON、モデルクラス名、テーブル名）
 */
public class ManualDownloadInfo {

    @SerializedName("modelClass")
    private String mModelClassName;
    @SerializedName("json")
    private String mJson;
    @SerializedName("table")
    private String mTableName;

    public String getJson() {
        return mJson;
    }

    public String getModelClassName() {
        return mModelClassName;
    }

    public String getTableName() {
        return mTableName;
    }
}
