/*
 * Gson-bound root of the target recommendation response, which exposes its items only when the
 * status field equals "ok".
 */
package com.ixvano.android.dpoint.json.model;

import android.text.TextUtils;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * ターゲットレコメンド取得APIのJSON用クラス
 *
 */
public class TargetRecommendJsonModel {

    private static final String STATUS_OK = "ok";

    /** ステータス */
    @SerializedName("status")
    private String mStatus = null;

    /** ターゲットレコメンド情報 */
    @SerializedName("items")
    private List<TargetRecommendItem> mTargetRecommendItems = null;

    /**
     * ターゲットレコメンド情報を取得
     *
     * @return ターゲットレコメンド情報
     */
    public List<TargetRecommendItem> getTargetRecommendItems() {
        // Any other status, including a missing one, gives null, so a null result can mean a
        // failed status as well as an absent items key.
        if (isStatusOK()) {
            return mTargetRecommendItems;
        }
        return null;
    }

    /**
     * ステータスのバリデーション
     *
     * @return バリデーション結果
     */
    private boolean isStatusOK() {
        return TextUtils.equals(STATUS_OK, mStatus);
    }
}
