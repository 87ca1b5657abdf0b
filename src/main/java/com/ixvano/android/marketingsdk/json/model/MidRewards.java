/*
 * One middle reward entry: reward count, point, stamps needed and an acquired flag. The ints
 * default to 0 when their key is missing. The flag is a boxed Boolean, so a missing key leaves it
 * null.
 */
package com.ixvano.android.marketingsdk.json.model;

import com.google.gson.annotations.SerializedName;

public class MidRewards {

    /**
     * 賞回数
     */
    @SerializedName("midRewardNum")
    private int mMidRewardNum;

    /**
     * ポイント
     */
    @SerializedName("point")
    private int mPoint;

    /**
     * 景品獲得フラグ
     * true：景品獲得済み false：景品未獲得
     */
    @SerializedName("rewardAcqFlg")
    private Boolean mRewardAcqFlg;

    /**
     * 賞獲得に必要なスタンプ数
     */
    @SerializedName("stampNum")
    private int mStampNum;

    /**
     * 賞回数
     */
    public int getMidRewardNum() {
        return this.mMidRewardNum;
    }

    /**
     * ポイント
     */
    public int getPoint() {
        return this.mPoint;
    }

    /**
     * 景品獲得フラグ
     */
    public Boolean getRewardAcqFlg() {
        // May return null when the flag was never sent; unboxing it without a check throws
        // NullPointerException.
        return this.mRewardAcqFlg;
    }

    /**
     * 賞獲得に必要なスタンプ数
     */
    public int getStampNum() {
        return this.mStampNum;
    }

    /**
     * 景品獲得済みフラグを設定
     */
    public void setRewardAcqFlg(boolean isRewardAcquistion) {
        // The only mutator; the primitive argument is autoboxed, so after this call the flag is
        // never null.
        this.mRewardAcqFlg = isRewardAcquistion;
    }
}
