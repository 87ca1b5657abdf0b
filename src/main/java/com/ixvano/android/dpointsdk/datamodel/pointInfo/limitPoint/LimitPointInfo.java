/*
 * Wraps a guidance code and a nested usage-cap record from a server response, and decides validity
 * wholly from the nested record.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.limitPoint;

import app.util.AppLogger;

import com.google.gson.annotations.SerializedName;

/**
 * 限定ポイント情報のサーバーレスポンス
 */
public class LimitPointInfo {
    // ログ用タグ
    private static final String TAG = LimitPointInfo.class.getSimpleName();

    /**
     * 限定案内表示用コード
     */
    @SerializedName("guidance_code")
    private String mGuidanceCode = null;

    /**
     * 制限付き利用上限ポイント情報
     *
     * @see LimitAvailPointInfo
     */
    @SerializedName("limit_avail_d_pt_inf")
    private LimitAvailPointInfo mLimitAvailPointInfo = null;

    /**
     * 取得レスポンスが不正かどうかを判定する。以下の項目を満たす場合は不正とみなす
     * <br>
     * 1. 制限付き利用上限ポイント情報がない
     * 2. 制限付き利用上限ポイント情報が不正
     *
     * @return 不正な場合 true
     */
    public boolean isInvalid() {
        // 制限付き利用上限ポイント情報があり、かつ不正でない場合は正常
        if (this.mLimitAvailPointInfo != null && !this.mLimitAvailPointInfo.isInvalid()) {
            // The record is valid only when the nested record exists and its own isInvalid returns
            // false; the guidance code is never checked.
            return false;
        }
        // One message covers both failure causes, a missing nested record or one that failed its
        // own checks, so the log does not tell which occurred.
        AppLogger.log(TAG, "does not contain limitAvailPointInfo or invalid data");
        return true;
    }

    /**
     * 限定案内表示用コードを取得する
     */
    public String getGuidanceCode() {
        return mGuidanceCode;
    }

    /***
     * 制限付き利用上限ポイント情報を取得する
     *
     * @return 制限付き利用上限ポイント情報
     */
    public LimitAvailPointInfo getLimitAvailPointInfo() {
        return mLimitAvailPointInfo;
    }
}
