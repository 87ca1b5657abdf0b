/*
 * Maps the pickup coupon list JSON in the same shape as the campaign model. The "common" key holds
 * the shared block, and "pickup_coupon_list" holds wrapper entries that each contain one
 * PickupCoupon under "pickup_coupon". Each coupon holds an ID, a PublishedPeriod and a view order;
 * nothing here filters, sorts or checks the period.
 */
package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.Common;
import com.ixvano.android.dpoint.json.model.sub.PublishedPeriod;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 注目のクーポン情報一覧の JSON ファイルに対応した JSON データモデルクラスです。 
 */
public class PickupCouponJsonModel {
    /**
     * JSON 共通情報
     */
    @SerializedName("common")
    private Common mCommon;

    /**
     * pickup_coupon リスト
     */
    @SerializedName("pickup_coupon_list")
    private List<PickupCouponList> mPickupCouponList = new ArrayList<>();

    public Common getCommon() {
        return mCommon;
    }

    /**
     * The list starts as an empty ArrayList, so a missing "pickup_coupon_list" key gives an empty
     * list, but an explicit JSON null still gives null.
     */
    public List<PickupCouponList> getPickupCouponList() {
        return mPickupCouponList;
    }

    public class PickupCoupon {
        /**
         * 注目のクーポン ID
         */
        @SerializedName("coupon_id")
        private String mCouponId;

        /**
         * 注目のクーポン 公開期間
         */
        @SerializedName("published_period")
        private PublishedPeriod mPublishedPeriod;

        /**
         * 注目のクーポン 表示順序
         */
        @SerializedName("view_order")
        private Integer mViewOrder;

        public String getCouponId() {
            return mCouponId;
        }

        public PublishedPeriod getPublishedPeriod() {
            return mPublishedPeriod;
        }

        /**
         * A missing "view_order" returns null, so callers must null-check before unboxing it to
         * int.
         */
        public Integer getViewOrder() {
            return mViewOrder;
        }
    }

    public class PickupCouponList {
        /**
         * PickupCoupon アイテム
         */
        @SerializedName("pickup_coupon")
        private PickupCoupon mPickupCoupon;

        public PickupCoupon getPickupCoupon() {
            return mPickupCoupon;
        }
    }
}
