package com.ixvano.android.marketingsdk.json.model;

import annotation.JsonKey;

public class MissionRewardPattern {

    /**
     * Raw value of "lose" that marks a losing pattern.
     */
    private static final int MISSION_REWARD_LOSE_VALUE = 1;

    @JsonKey("rewardKind")
    private int mRewardKind;

    @JsonKey("rewardNum")
    private int mRewardNum;

    @JsonKey("rewardName")
    private String mRewardName;

    @JsonKey("couponId")
    private String mCouponId;

    @JsonKey("couponName")
    private String mCouponName;

    @JsonKey("couponImageURL")
    private String mCouponImageURL;

    @JsonKey("changingClothesCid")
    private String mChangingClothesCid;

    @JsonKey("changingClothesContentName")
    private String mChangingClothesContentName;

    @JsonKey("changingClothesContentImageURL")
    private String mChangingClothesContentImageURL;

    @JsonKey("rewardPoint")
    private int mRewardPoint;

    /**
     * Kept as an int here. RewardsLotteries widens it to a double.
     */
    @JsonKey("probability")
    private int mProbability;

    @JsonKey("lose")
    private int mLose;

    public String getChangingClothesCid() {
        return mChangingClothesCid;
    }

    public String getChangingClothesContentImageURL() {
        return mChangingClothesContentImageURL;
    }

    public String getChangingClothesContentName() {
        return mChangingClothesContentName;
    }

    public String getCouponId() {
        return mCouponId;
    }

    public String getCouponImageURL() {
        return mCouponImageURL;
    }

    public String getCouponName() {
        return mCouponName;
    }

    public int getLose() {
        return mLose;
    }

    /**
     * True only when lose is exactly 1. A value of 0, or any other value, counts as not losing.
     * getLose returns the raw number.
     */
    public boolean isLose() {
        return mLose == MISSION_REWARD_LOSE_VALUE;
    }

    public int getProbability() {
        return mProbability;
    }

    public int getRewardKind() {
        return mRewardKind;
    }

    public String getRewardName() {
        return mRewardName;
    }

    public int getRewardNum() {
        return mRewardNum;
    }

    public int getRewardPoint() {
        return mRewardPoint;
    }
}
