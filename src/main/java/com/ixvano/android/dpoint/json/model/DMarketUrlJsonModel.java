/*
 * Holds the line and cf strings that Gson reads from the URL API's JSON.
 */
package com.ixvano.android.dpoint.json.model;

import com.google.gson.annotations.SerializedName;

/**
 * Dマーケット用URLを取得するAPIのJSONデータを実現するクラス。
 */

public class DMarketUrlJsonModel {
    @SerializedName("line")
    private String mLine;
    @SerializedName("cf")
    private String mCF;

    /**
     * Both fields start null, so a key missing from the JSON leaves its getter returning null.
     */
    public DMarketUrlJsonModel() {
        mLine = null;
        mCF = null;
    }

    public String getCF() {
        return mCF;
    }

    public String getLine() {
        return mLine;
    }
}
