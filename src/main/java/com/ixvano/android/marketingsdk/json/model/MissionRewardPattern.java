/*
 * Gson model of one possible reward outcome in a mission lottery. It holds the reward kind, number
 * and name, coupon and changing-clothes content details with their image URLs, a point value, a
 * probability and a lose marker. There are no setters, so only deserialization fills the fields.
 * isLose turns the integer lose field into a boolean. RewardsLotteries reads probability, point,
 * lose and reward number from here, and MissionStampCards passes each pattern through
 * JsonParser.convert into a MissionStampRewardPattern.
 */
package com.ixvano.android.marketingsdk.json.model;

import com.google.gson.annotations.SerializedName;

public class MissionRewardPattern {

    /**
     * A pattern counts as a loss only when the lose field equals exactly this value.
     */
    private static final int MISSION_REWARD_LOSE_VALUE = 1;

    @SerializedName("rewardKind")
    private int mRewardKind;

    @SerializedName("rewardNum")
    private int mRewardNum;

    @SerializedName("rewardName")
    private String mRewardName;

    @SerializedName("couponId")
    private String mCouponId;

    @SerializedName("couponName")
    private String mCouponName;

    @SerializedName("couponImageURL")
    private String mCouponImageURL;

    @SerializedName("changingClothesCid")
    private String mChangingClothesCid;

    @SerializedName("changingClothesContentName")
    private String mChangingClothesContentName;

    @SerializedName("changingClothesContentImageURL")
    private String mChangingClothesContentImageURL;

    @SerializedName("rewardPoint")
    private int mRewardPoint;

    /**
     * Stored as an int; RewardsLotteries widens it to a Double, so 25 becomes 25.0.
     */
    @SerializedName("probability")
    private int mProbability;

    @SerializedName("lose")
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
     * Example: lose 1 gives true, and lose 0 or 2 gives false. A pattern whose JSON has no "lose"
     * field holds 0 and so gives false.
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
