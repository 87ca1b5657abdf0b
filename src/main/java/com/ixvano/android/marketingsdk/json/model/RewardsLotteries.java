/*
 * One lottery row built from a MissionRewardPattern. convertObject widens the integer probability
 * to a Double, copies the point, and turns the lose marker into the miss flag through isLose. The
 * reward number becomes the grade. The two prize limit fields are never set by convertObject, so
 * converted rows report 0 for them. The boxed fields let Gson-parsed rows leave values null.
 */
package com.ixvano.android.marketingsdk.json.model;

import com.google.gson.annotations.SerializedName;

public class RewardsLotteries {

    @SerializedName("grade")
    private Integer mGrade;

    @SerializedName("probability")
    private Double mProbability;

    @SerializedName("point")
    private Integer mPoint;

    @SerializedName("missFlg")
    private Boolean mMissFlg;

    @SerializedName("limitPrizePerDays")
    private int mLimitPrizePerDays;

    @SerializedName("limitPrizeForTotal")
    private int mLimitPrizeForTotal;

    public RewardsLotteries() {
    }

    public RewardsLotteries convertObject(MissionRewardPattern pattern) {
        // Example: a pattern with probability 30, lose 1 and rewardNum 2 gives probability 30.0,
        // missFlg true and grade 2.
        mProbability = (double) pattern.getProbability();
        mPoint = pattern.getRewardPoint();
        mMissFlg = pattern.isLose();
        mGrade = pattern.getRewardNum();
        return this;
    }

    public Integer getGrade() {
        return mGrade;
    }

    public int getLimitPrizeForTotal() {
        return mLimitPrizeForTotal;
    }

    public int getLimitPrizePerDays() {
        return mLimitPrizePerDays;
    }

    public Boolean getMissFlg() {
        return mMissFlg;
    }

    public Integer getPoint() {
        return mPoint;
    }

    public Double getProbability() {
        return mProbability;
    }
}
