/*
 * Holds the texts of the point card screen, read by Gson from the pointcard block under
 * screen_list. The labels for usage limits, the release icon, release in progress and the release
 * itself are separate keys with separate getters. Every getter returns the raw value, or null when
 * the key was missing.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.storeWording;

import com.google.gson.annotations.SerializedName;

/**
 * ポイントカード画面字句格納
 */
public class StoreWordingPointCardMessage {

    // 登録ボタン
    @SerializedName("pointcard_register")
    private String mPointCardRegister = null;

    // 非表示文言
    @SerializedName("pointcard_nondisplay")
    private String mPointCardNonDisplay = null;

    // 利用制限中文言
    @SerializedName("pointcard_limited")
    private String mPointCardLimited = null;

    // 利用制限解除アイコン文言
    @SerializedName("pointcard_icon_limit_release")
    private String mPointCardIconLimitRelease = null;

    // 利用制限解除処理中文言
    @SerializedName("pointcard_limit_release_processing")
    private String mPointCardLimitReleaseProcessing = null;

    // 利用制限解除文言
    @SerializedName("pointcard_limit_release")
    private String mPointCardLimitRelease = null;

    /**
     * Reads pointcard_icon_limit_release, not pointcard_limit_release, which
     * getPointCardLimitRelease returns.
     */
    public String getPointCardIconLimitRelease() {
        return mPointCardIconLimitRelease;
    }

    public String getPointCardLimitRelease() {
        return mPointCardLimitRelease;
    }

    public String getPointCardLimitReleaseProcessing() {
        return mPointCardLimitReleaseProcessing;
    }

    public String getPointCardLimited() {
        return mPointCardLimited;
    }

    public String getPointCardNonDisplay() {
        return mPointCardNonDisplay;
    }

    public String getPointCardRegister() {
        return mPointCardRegister;
    }
}
