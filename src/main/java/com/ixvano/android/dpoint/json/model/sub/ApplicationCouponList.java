/*
 * Represents one applied coupon from a JSON list, with ids, campaign code, reward and settlement
 * fields, and nested mission info and coupon objects. Several getters normalise raw values before
 * returning them: a campaign code must be 12 characters, a missing reward reads as "0", and a
 * blank or overlong settlement amount reads as null. The coupon title is set through
 * setCouponTitle.
 */
package com.ixvano.android.dpoint.json.model.sub;

import android.text.TextUtils;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * 取得した申込クーポン情報です。
 */
public class ApplicationCouponList implements Serializable {

    /**
     * Text returned by getRewardPointString when the JSON has no rewardPoint.
     */
    private static final String POINT_ZERO_STRING = "0";
    @SerializedName("couponId")
    private String mCouponId;
    @SerializedName("serviceId")
    private String mServiceId;
    @SerializedName("mediaId")
    private String mMediaId;
    @SerializedName("campaignCode")
    private String mCampaignCode;
    @SerializedName("rewardPoint")
    private Integer mRewardPoint;
    @SerializedName("rewardDate")
    private String mRewardDate;
    @SerializedName("settlementAmount")
    private String mSettlementAmount;
    @SerializedName("settlementDatetime")
    private String mSettlementDatetime;
    @SerializedName("pointback_mission_info")
    private PointBackMissionInfo mPointBackMissionInfo;
    @SerializedName("coupon")
    private CouponDogs mCouponDogs;

    /**
     * Has no SerializedName, so Gson matches it only by the field name itself; setCouponTitle is
     * the other way to fill it.
     */
    private String mCouponTitle;

    /**
     * キャンペーンコードを取得します。<br>
     *
     * @return キャンペーンコード
     */
    public String getCampaignCode() {
        // Null stays null, and any length other than 12 becomes null. For example, an 11-character
        // code returns null, while a 12-character code is returned as is.
        return mCampaignCode != null && mCampaignCode.length() != 12 ? null : mCampaignCode;
    }

    /**
     * ポイント還元情報を取得します。<br>
     *
     * @return ポイント還元情報
     */
    public String getRewardPointString() {
        return mRewardPoint == null ? POINT_ZERO_STRING : mRewardPoint.toString();
    }

    /**
     * 精算額を取得します。<br>
     *
     * @return 精算額
     */
    public String getSettlementAmount() {
        // Null or empty gives null, and so does anything longer than 9 characters. For example,
        // "1234567890" (10 chars) returns null while "123456789" passes. The value is never parsed
        // as a number.
        if (TextUtils.isEmpty(mSettlementAmount)) {
            return null;
        } else if (mSettlementAmount != null && !TextUtils.isEmpty(mSettlementAmount)
                && mSettlementAmount.length() > 9) {
            return null;
        }
        return mSettlementAmount;
    }

    /**
     * 精算日時を取得します。<br>
     *
     * @return 精算日時
     */
    public String getSettlementDatetime() {
        // An empty datetime string is reported as null, so readers need only one absence check.
        if (TextUtils.isEmpty(mSettlementDatetime)) {
            return null;
        }
        return mSettlementDatetime;
    }

    public CouponDogs getCouponDogs() {
        return mCouponDogs;
    }

    public void setCouponTitle(String couponTitle) {
        mCouponTitle = couponTitle;
    }

    public String getCouponId() {
        return mCouponId;
    }

    public String getCouponTitle() {
        return mCouponTitle;
    }

    public String getMediaId() {
        return mMediaId;
    }

    public PointBackMissionInfo getPointBackMissionInfo() {
        return mPointBackMissionInfo;
    }

    public String getRewardDate() {
        return mRewardDate;
    }

    public Integer getRewardPoint() {
        return mRewardPoint;
    }

    public String getServiceId() {
        return mServiceId;
    }
}
