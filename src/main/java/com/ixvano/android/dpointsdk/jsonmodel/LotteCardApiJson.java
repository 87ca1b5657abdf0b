/*
 * Gson model of the Lotte card response, binding the CS_INFO block to LotteCardResponseInfo and
 * exposing it through the shared accessor.
 */
package com.ixvano.android.dpointsdk.jsonmodel;

import com.google.gson.annotations.SerializedName;

/**
 * 提携カードの情報の取得 API ロッテカード版
 *
 */

public class LotteCardApiJson extends AffiliatedCardApiJson {
    @SerializedName("CS_INFO")
    private LotteCardResponseInfo mInfo = null;

    @Override
    public AffiliatedCardResponseInfo getAffiliatedCardResponseInfo() {
        return mInfo;
    }
}
