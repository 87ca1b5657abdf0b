/*
 * Read-only Gson model of a reward grant response. It holds the number of rewards earned, the
 * points, a coupon id and name, a changing-clothes content id and name, and an integer reward
 * result. Only deserialization fills these fields, so an absent int reads as 0 and an absent
 * string reads as null. It extends BaseModel, which supplies the shared response members.
 */
package com.ixvano.android.marketingsdk.json.model;

import com.google.gson.annotations.SerializedName;

public class MissionRewardAcceptModel extends BaseModel {

    @SerializedName("earnRewardNum")
    private int mEarnRewardNum;

    @SerializedName("rewardPoint")
    private int mRewardPoint;

    @SerializedName("couponId")
    private String mCouponId;

    @SerializedName("couponName")
    private String mCouponName;

    @SerializedName("changingClothesCid")
    private String mChangingClothesCid;

    @SerializedName("changingClothesContentName")
    private String mChangingClothesContentName;

    @SerializedName("rewardResult")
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
