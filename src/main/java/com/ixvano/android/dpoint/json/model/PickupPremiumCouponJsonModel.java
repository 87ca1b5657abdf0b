/*
 * Maps a pickup premium coupon response: a Common block and a list under premium_coupon_list. Each
 * list entry wraps a premium_coupon object, which in turn wraps its base info. Reading a coupon's
 * fields means walking entry, coupon and base info, and any of these may be null if its key is
 * absent. The list starts as an empty ArrayList, which remains when the JSON lacks the key.
 */
package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.Common;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class PickupPremiumCouponJsonModel {

    @SerializedName("common")
    private Common mCommon;

    @SerializedName("premium_coupon_list")
    private List<PremiumCouponList> mPremiumCouponList = new ArrayList<>();

    public Common getCommon() {
        return mCommon;
    }

    public List<PremiumCouponList> getPremiumCouponList() {
        return mPremiumCouponList;
    }

    public class PremiumCouponList {
        @SerializedName("premium_coupon")
        private PremiumCoupon mPremiumCoupon;

        public PremiumCoupon getPremiumCoupon() {
            return mPremiumCoupon;
        }
    }

    public class PremiumCoupon {
        @SerializedName("premium_coupon_base_info")
        private PremiumCouponBaseInfo mPremiumCouponBaseInfo;

        public PremiumCouponBaseInfo getPremiumCouponBaseInfo() {
            return mPremiumCouponBaseInfo;
        }
    }

    public class PremiumCouponBaseInfo {
        @SerializedName("premium_coupon_id")
        private String mPremiumCouponId;

        @SerializedName("coupon_name")
        private String mCouponName;

        @SerializedName("coupon_image_url")
        private String mCouponImageUrl;

        @SerializedName("coupon_description")
        private String mCouponDescription;

        /**
         * Nullable Integer, so an absent view_order gives null rather than 0.
         */
        @SerializedName("view_order")
        private Integer mViewOrder;

        @SerializedName("coupon_link_type")
        private String mCouponLinkType;

        @SerializedName("coupon_link_url")
        private String mCouponLinkUrl;

        /**
         * Primitive boolean, so an absent gold_premium_flg reads as false rather than null.
         */
        @SerializedName("gold_premium_flg")
        private boolean mGoldPremiumFlg;

        @SerializedName("available_period")
        private AvailablePeriod mAvailablePeriod;

        public String getPremiumCouponId() {
            return mPremiumCouponId;
        }

        public String getCouponName() {
            return mCouponName;
        }

        public String getCouponImageUrl() {
            return mCouponImageUrl;
        }

        public String getCouponDescription() {
            return mCouponDescription;
        }

        public Integer getViewOrder() {
            return mViewOrder;
        }

        public String getCouponLinkType() {
            return mCouponLinkType;
        }

        public String getCouponLinkUrl() {
            return mCouponLinkUrl;
        }

        public boolean isGoldPremiumFlg() {
            return mGoldPremiumFlg;
        }

        public AvailablePeriod getAvailablePeriod() {
            return mAvailablePeriod;
        }
    }

    /**
     * Both dates are parsed with the date settings of the Gson instance that reads them, and are
     * null when their keys are absent.
     */
    public class AvailablePeriod {
        @SerializedName("published_date")
        private Date mPublishedDate;

        @SerializedName("close_date")
        private Date mCloseDate;

        public Date getPublishedDate() {
            return mPublishedDate;
        }

        public Date getCloseDate() {
            return mCloseDate;
        }
    }
}
