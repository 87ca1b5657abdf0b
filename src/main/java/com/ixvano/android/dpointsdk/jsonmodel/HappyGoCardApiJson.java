/*
 * Gson model of the Happy Go card response, binding the CS_INFO block to HappyGoCardResponseInfo
 * and returning it as the shared info type.
 */
package com.ixvano.android.dpointsdk.jsonmodel;

import com.google.gson.annotations.SerializedName;

/**
 * 提携カードの情報の取得 API ハッピーゴーカード版
 *
 */

public class HappyGoCardApiJson extends AffiliatedCardApiJson {
    @SerializedName("CS_INFO")
    private HappyGoCardResponseInfo mInfo = null;

    @Override
    public AffiliatedCardResponseInfo getAffiliatedCardResponseInfo() {
        return mInfo;
    }
}
