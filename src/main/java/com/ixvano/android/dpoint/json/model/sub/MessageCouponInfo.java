package com.ixvano.android.dpoint.json.model.sub;

import ta.c_2;

/**
 * メッセージ用クーポン情報
 */
public class MessageCouponInfo {

    /**
     * There are no setters, so only deserialization fills these fields. The dates are kept as
     * unparsed strings.
     */
    @c_2("coupon_id")
    private String mCouponId;
    @c_2("available_start_date")
    private String mAvailableStartDate;
    @c_2("available_end_date")
    private String mAvailableEndDate;
    @c_2("favorite_reg_flg")
    private String mFavoriteRegFlg;
    @c_2("coupon_image_url")
    private String mCouponImageUrl;
    /**
     * May be null. The timeline keeps a GET_COUPON message only when this is present and reports
     * isValid.
     */
    @c_2("pointback_mission_info")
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
