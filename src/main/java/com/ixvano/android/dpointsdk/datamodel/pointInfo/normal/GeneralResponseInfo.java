/*
 * One item-ID and item-value pair from a response list; GeneralResponseInfoParser gathers these
 * pairs into its map and stops at the first empty ID.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.normal;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * ＜概要＞<br>
 * 各種情報のクラス
 * @see GeneralResponseInfoParser 各種情報パーサー
 */
public class GeneralResponseInfo {
    /**
     * 各種情報の項目ID
     */
    @SerializedName("item_id")
    private String mItemId = null;

    /**
     * 各種情報の項目値
     */
    @SerializedName("item_value")
    private String mItemValue = null;

    /**
     * 各種情報の項目IDを取得する
     *
     * @return 各種情報の項目ID
     */
    @Nullable
    public String getItemId() {
        // This ID is the key the parser stores under; a null or empty ID ends the parser's
        // reading.
        return mItemId;
    }

    /**
     * 各種情報の項目値を取得する
     *
     * @return 各種情報の項目値
     */
    @Nullable
    public String getItemValue() {
        return mItemValue;
    }
}
