/*
 * Describes one default shortcut parsed by Gson: content ID, title, link type, recommended order
 * and two link URLs. getLinkUrl() picks either the regular or the test URL from a boolean app
 * resource, so one JSON entry can carry both targets.
 */
package com.ixvano.android.dpoint.json.model;

import android.content.Context;
import android.content.res.Resources;

import com.ixvano.android.dpoint.R;

import com.google.gson.annotations.SerializedName;

/**
 * ＜概略＞
 * Shortcut用のGSONクラス
 */
public class ShortcutDefaultJsonModel {
    /**
     * コンテンツID
     */
    @SerializedName("cid")
    private String mContentId;
    /**
     * リンクURL
     */
    @SerializedName("pageURL")
    private String mLinkUrl;
    /**
     * リンクURL ＜テスト用＞
     */
    @SerializedName("pageURL_test")
    private String mLinkUrlForTest;
    /**
     * リンク区分
     */
    @SerializedName("reserved2")
    private String mLinkType;
    /**
     * おすすめの順序
     */
    @SerializedName("recommendOrder")
    private String mRecommendOrder;
    /**
     * タイトル
     */
    @SerializedName("title")
    private String mTitle;

    public ShortcutDefaultJsonModel() {

    }

    /**
     * リンクURL取得
     * @return リンクURL
     */
    public String getLinkUrl(Context context) {
        // When the enable_dpoint_test_mode resource is true, the pageURL_test value is returned;
        // otherwise pageURL is returned. The Context is needed only to read that resource, and
        // either URL can be null if its key is missing.
        String url;
        Resources resources = context.getResources();
        if (resources.getBoolean(R.bool.enable_dpoint_test_mode)) {
            url = mLinkUrlForTest;
        } else {
            url = mLinkUrl;
        }
        return url;
    }

    /**
     * コンテンツID取得
     * @return コンテンツID
     */
    public String getContentId() {
        return mContentId;
    }

    /**
     * リンク区分取得
     * @return リンク区分
     */
    public String getLinkType() {
        // Read from the JSON key reserved2, not from a key named after the link type.
        return mLinkType;
    }

    /**
     * おすすめの順序取得
     * @return おすすめの順序
     */
    public String getRecommendOrder() {
        return mRecommendOrder;
    }

    /**
     * タイトル取得
     * @return タイトル
     */
    public String getTitle() {
        return mTitle;
    }
}
