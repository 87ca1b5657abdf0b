/*
 * Gson-mapped detail of one activation condition: an operation kind, a judge value and the minimum
 * and maximum content versions as strings. Only the judge value can be changed after
 * deserialization.
 */
package com.ixvano.android.marketingsdk.json.model;

import com.google.gson.annotations.SerializedName;

/**
 * ミッション 利用可能条件詳細
 *
 */
public class MissionActivationDetail {

    /**
     * 動作種別
     */
    @SerializedName(value = "operateKind")
    private String mOperateKind;

    /**
     * 動作判定値
     */
    @SerializedName(value = "operateJudgeInfo")
    private String mOperateJudgeInfo;

    /**
     * 消化すべきコンテンツ情報の最小バージョン
     */
    @SerializedName(value = "minContentVer")
    private String mMinContentVer;

    /**
     * 消化すべきコンテンツ情報の最大バージョン
     */
    @SerializedName(value = "maxContentVer")
    private String mMaxContentVer;

    /**
     * オペレーションKINDを取得する.
     *
     * @return オペレーションKIND
     */
    public String getOperateKind() {
        return mOperateKind;
    }

    /**
     * オペレーション判定情報を取得する.
     *
     * @return オペレーション判定情報
     */
    public String getOperateJudgeInfo() {
        return mOperateJudgeInfo;
    }

    /**
     * オペレーション判定情報を設定する.
     *
     * @param info オペレーション判定情報
     */
    public void setOperateJudgeInfo(final String info) {
        // Overwrites the deserialized judge value in place; no other field is touched.
        mOperateJudgeInfo = info;
    }

    /**
     * コンテンツ情報の最小バージョンを取得する.
     *
     * @return コンテンツ情報の最小バージョン
     */
    public String getMinContentVer() {
        // Version bounds stay as raw strings; no parsing or comparison happens in this class.
        return mMinContentVer;
    }

    /**
     * コンテンツ情報の最大バージョンを取得する.
     *
     * @return コンテンツ情報の最大バージョン
     */
    public String getMaxContentVer() {
        return mMaxContentVer;
    }
}
