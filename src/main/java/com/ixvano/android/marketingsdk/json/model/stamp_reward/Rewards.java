/*
 * Holds one stamp reward read from JSON by Gson. Each @SerializedName key fills its private field,
 * and the getters only return those values, with no checks or conversions. A key missing from the
 * JSON leaves its field at the Java default: 0 for the ints and false for mMissFlg. So a caller
 * cannot tell an absent value from a real zero.
 */
package com.ixvano.android.marketingsdk.json.model.stamp_reward;

import com.google.gson.annotations.SerializedName;

/**
 * スタンプ報酬のJSONを管理するクラス
 */
public class Rewards {
    /**
     * JSONマッピング用キー：報酬区分
     */
    @SerializedName("rewardType")
    private int mRewardType;

    /**
     * JSONマッピング用キー：ポイント
     */
    @SerializedName("point")
    private int mPoint;

    /**
     * JSONマッピング用キー：中間報酬スタンプ数
     */
    @SerializedName("midRewardNum")
    private int mMidRewardNum;

    /**
     * JSONマッピング用キー：グレード
     */
    @SerializedName("grade")
    private int mGrade;

    /**
     * JSONマッピング用キー：当選に漏れかどうかを示すフラグ
     */
    @SerializedName("missFlg")
    private boolean mMissFlg;


    /**
     * JSONマッピング用キー：報酬取得結果区分
     */
    @SerializedName("rewardAcqResult")
    private int mRewardAcqResult;

    /**
     * 報酬区分を返却するメソッド
     *
     * @return　報酬区分
     */
    public int getRewardType() {
        return mRewardType;
    }

    /**
     * ポイントを返却するメソッド
     *
     * @return　ポイント
     */
    public int getPoint() {
        return mPoint;
    }

    /**
     * 中間報酬のスタンプ数を返却するメソッド
     *
     * @return　中間報酬スタンプ数
     */
    public int getMidRewardNum() {
        return mMidRewardNum;
    }

    /**
     * グレードを返却するメソッド
     *
     * @return　グレード
     */
    public int getGrade() {
        return mGrade;
    }

    /**
     * 当選に漏れかどうかを示すフラグを返却するメソッド
     *
     * @return　当選に漏れかどうかを示すフラグ
     */
    public boolean getMissFlg() {
        return mMissFlg;
    }

    /**
     * 報酬取得結果区分を返却するメソッド
     *
     * @return 報酬取得結果区分
     */
    public int getRewardAcqResult() {
        return mRewardAcqResult;
    }

    @Override
    public String toString() {
        // Builds a one-line debug form through the getters, such as Rewards{mRewardType=1,
        // mPoint=10, mMidRewardNum=0, mGrade=2, mMissFlg=false, mRewardAcqResult=0}; the labels
        // are field names, not JSON keys.
        return "Rewards{" +
                "mRewardType=" + getRewardType() +
                ", mPoint=" + getPoint() +
                ", mMidRewardNum=" + getMidRewardNum() +
                ", mGrade=" + getGrade() +
                ", mMissFlg=" + getMissFlg() +
                ", mRewardAcqResult=" + getRewardAcqResult() +
                '}';
    }
}
