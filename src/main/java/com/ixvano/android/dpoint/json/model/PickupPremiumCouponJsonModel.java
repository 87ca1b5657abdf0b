package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.Common;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ta.c_2;

public class PickupPremiumCouponJsonModel {

    @c_2("common")
    private Common mCommon;

    /**
     * Starts as an empty list, so the getter returns an empty list rather than null unless the
     * field is replaced with null.
     */
    @c_2("premium_coupon_list")
    private List<PremiumCouponList> mPremiumCouponList = new ArrayList<>();

    public Common getCommon() {
        return mCommon;
    }

    public List<PremiumCouponList> getPremiumCouponList() {
        return mPremiumCouponList;
    }

    /**
     * The nested classes are non-static inner classes, so each instance needs an enclosing
     * PickupPremiumCouponJsonModel.
     */
    public class PremiumCouponList {
        @c_2("premium_coupon")
        private PremiumCoupon mPremiumCoupon;

        public PremiumCoupon getPremiumCoupon() {
            return mPremiumCoupon;
        }
    }

    public class PremiumCoupon {
        @c_2("premium_coupon_base_info")
        private PremiumCouponBaseInfo mPremiumCouponBaseInfo;

        public PremiumCouponBaseInfo getPremiumCouponBaseInfo() {
            return mPremiumCouponBaseInfo;
        }
    }

    public class PremiumCouponBaseInfo {
        @c_2("premium_coupon_id")
        private String mPremiumCouponId;

        @c_2("coupon_name")
        private String mCouponName;

        @c_2("coupon_image_url")
        private String mCouponImageUrl;

        @c_2("coupon_description")
        private String mCouponDescription;

        /**
         * Integer: a missing view order is null, not 0, so guard it before sorting by it.
         */
        @c_2("view_order")
        private Integer mViewOrder;

        @c_2("coupon_link_type")
        private String mCouponLinkType;

        @c_2("coupon_link_url")
        private String mCouponLinkUrl;

        /**
         * Primitive boolean, so an unset flag reads as false, unlike the nullable fields around
         * it.
         */
        @c_2("gold_premium_flg")
        private boolean mGoldPremiumFlg;

        @c_2("available_period")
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
     * Either date may be null; the getters return the stored Date objects themselves.
     */
    public class AvailablePeriod {
        @c_2("published_date")
        private Date mPublishedDate;

        @c_2("close_date")
        private Date mCloseDate;

        public Date getPublishedDate() {
            return mPublishedDate;
        }

        public Date getCloseDate() {
            return mCloseDate;
        }
    }
}
