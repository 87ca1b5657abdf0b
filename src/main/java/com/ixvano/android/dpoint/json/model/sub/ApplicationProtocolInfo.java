/*
 * One rule entry with display order, title and body text, read by Gson. mViewOrder is an Integer,
 * so it is null when the key is missing, and any sorting by it must handle that.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

/**
 * アプリ連携規定情報を表すJSONオブジェクトです。<br>
 */
public class ApplicationProtocolInfo {
    /**
     * 表示順
     */
    @SerializedName("view_order")
    private Integer mViewOrder;
    /**
     * タイトル
     */
    @SerializedName("title")
    private String mTitle;
    /**
     * 本文
     */
    @SerializedName("description")
    private String mDescription;

    /**
     * 本文を取得します。<br>
     *
     * @return 本文
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * タイトルを取得します。<br>
     *
     * @return タイトル
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * 表示順を取得します。<br>
     *
     * @return 表示順
     */
    public Integer getViewOrder() {
        return mViewOrder;
    }
}
