/*
 * Gson model that holds a lower and an upper app version limit as raw strings; nothing here parses
 * or compares them.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

public class VersionRange {

    /**
     * 下限アプリバージョン
     */
    @SerializedName("lower_limit_version")
    private String mLowerLimitVersion;

    /**
     * 上限アプリバージョン
     */
    @SerializedName("upper_limit_version")
    private String mUpperLimitVersion;

    /**
     * デフォルトコンストラクタ
     */
    public VersionRange() {
    }

    public String getLowerLimitVersion() {
        return mLowerLimitVersion;
    }

    public String getUpperLimitVersion() {
        return mUpperLimitVersion;
    }

}
