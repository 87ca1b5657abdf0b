/*
 * Gson model that pairs a target URL with the CSS text to apply to it; both fields stay null when
 * their keys are missing.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

/**
 * WebViewデータ用クラス
 */
public class WebViewCSSScrapingData {

    @SerializedName("target_url")
    private String mScrapingTargetUrl;

    /**
     * The key is matched case-sensitively as apply_CSS.
     */
    @SerializedName("apply_CSS")
    private String mScrapingApplyCss;

    {
        mScrapingTargetUrl = null;
        mScrapingApplyCss = null;
    }

    public String getScrapingApplyCss() {
        return mScrapingApplyCss;
    }

    public String getScrapingTargetUrl() {
        return mScrapingTargetUrl;
    }
}
