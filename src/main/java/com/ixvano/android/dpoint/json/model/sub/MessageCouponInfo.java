/*
 * Read-only coupon data that Gson fills from the keys in the annotations; with no setters, values
 * change only through deserialization. Dates, the flag and the URL stay raw strings.
 * MessageTimelineData checks the nested mission info to decide whether a coupon-acquired message
 * is shown.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

/**
 * メッセージ用クーポン情報
 */
public class MessageCouponInfo {

    @SerializedName("coupon_id")
    private String mCouponId;
    @SerializedName("available_start_date")
    private String mAvailableStartDate;
    @SerializedName("available_end_date")
    private String mAvailableEndDate;
    @SerializedName("favorite_reg_flg")
    private String mFavoriteRegFlg;
    @SerializedName("coupon_image_url")
    private String mCouponImageUrl;
    /**
     * Null when the key is absent; MessageTimelineData tests it for null before calling isValid or
     * reading its applicable condition.
     */
    @SerializedName("pointback_mission_info")
    private PointBackMissionInfo mPointBackMissionInfo;

    public String getAvailableEndDate() {
        return mAvailableEndDate;
    }

    public String getAvailableStartDate() {
        return mAvailableStartDate;
    }

    public String getCouponId() {
        return mCouponId;
    }

    public String getCouponImageUrl() {
        return mCouponImageUrl;
    }

    public String getFavoriteRegFlg() {
        return mFavoriteRegFlg;
    }

    public PointBackMissionInfo getPointBackMissionInfo() {
        return mPointBackMissionInfo;
    }
}
