package com.ixvano.android.marketingsdk.json.model;

import annotation.JsonKey;

/**
 * Response of a reward request, filled from JSON through the JsonKey names. The class has only
 * getters. rewardResult is kept as a raw int with no meaning applied here.
 */
public class MissionRewardAcceptModel extends BaseModel {

    @JsonKey("earnRewardNum")
    private int mEarnRewardNum;

    @JsonKey("rewardPoint")
    private int mRewardPoint;

    @JsonKey("couponId")
    private String mCouponId;

    @JsonKey("couponName")
    private String mCouponName;

    @JsonKey("changingClothesCid")
    private String mChangingClothesCid;

    @JsonKey("changingClothesContentName")
    private String mChangingClothesContentName;

    @JsonKey("rewardResult")
    private int mRewardResult;

    public String getChangingClothesCid() {
        return mChangingClothesCid;
    }

    public String getChangingClothesContentName() {
        return mChangingClothesContentName;
    }

    public String getCouponId() {
        return mCouponId;
    }

    public String getCouponName() {
        return mCouponName;
    }

    public int getEarnRewardNum() {
        return mEarnRewardNum;
    }

    public int getRewardPoint() {
        return mRewardPoint;
    }

    public int getRewardResult() {
        return mRewardResult;
    }
}
