/*
 * Holds the Gson-parsed response for pickup special coupons: a common block plus a list in which
 * each entry is wrapped twice before its data. Callers reach a coupon's fields by walking
 * getSpecialCouponList(), then getSpecialCoupon(), then getSpecialCouponBaseInfo(), and from there
 * the advantage detail and available period. Every nested type has only getters, so Gson fills
 * instances by reflection and they are read afterwards. Any level in that chain can come back null
 * when the JSON omits its key, except the top list, which starts empty.
 */
package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.Common;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * ＜概略＞
 * PickupSpecialCoupon用のGSONクラス
 */
public class PickupSpecialCouponJsonModel {
    /**
     * 共通情報モデルクラス
     */
    @SerializedName("common")
    private Common mCommon;
    /**
     * ピックアップ特典リストモデルクラス
     */
    @SerializedName("special_coupon_list")
    private List<SpecialCouponList> mSpecialCouponList = new ArrayList<>();

    /**
     * Gson uses this no-argument constructor, so the field initializer runs and a response without
     * special_coupon_list yields an empty list instead of null.
     */
    public PickupSpecialCouponJsonModel() {

    }

    /**
     * 共通情報を取得する
     * @return 共通情報
     */
    public Common getCommon() {
        return mCommon;
    }

    /**
     * ピックアップ特典リストを取得する
     * @return ピックアップ特典リスト
     */
    public List<SpecialCouponList> getSpecialCouponList() {
        // Returns the list the model itself holds, so changes a caller makes to it are seen by
        // every later caller of this getter.
        return mSpecialCouponList;
    }

    /**
     * Publication window of one coupon. Both dates are null when the JSON omits them, so a caller
     * comparing them with the current time must check for null first.
     */
    public class AvailablePeriod {
        /**
         * 公開終了日時
         */
        @SerializedName("close_date")
        private Date mCloseDate;
        /**
         * 公開開始日時
         */
        @SerializedName("published_date")
        private Date mPublishedDate;

        /**
         * 公開終了日時を取得する
         */
        public Date getCloseDate() {
            return mCloseDate;
        }

        /**
         * 公開開始日時を取得する
         */
        public Date getPublishedDate() {
            return mPublishedDate;
        }
    }

    public class AdvantageDetail {
        /**
         * 特典価値
         */
        @SerializedName("advantage_value")
        private String mAdvantageValue;

        /**
         * 特典価値を取得する
         */
        public String getAdvantageValue() {
            return mAdvantageValue;
        }
    }

    /**
     * Core data of one coupon. The price stays the raw string from the JSON rather than a number.
     * The view order is a boxed Integer, so an absent value stays null instead of becoming 0.
     */
    public class SpecialCouponBaseInfo {
        /**
         * 特典詳細
         */
        @SerializedName("advantage_detail")
        private AdvantageDetail mAdvantageDetail;
        /**
         * 有効期間
         */
        @SerializedName("available_period")
        private AvailablePeriod mAvailablePeriod;
        /**
         * クーポン画像URL
         */
        @SerializedName("coupon_image_url")
        private String mCouponImageUrl;
        /**
         * クーポンリンク先区分
         */
        @SerializedName("coupon_link_type")
        private String mCouponLinkType;
        /**
         * クーポンリンク先URL
         */
        @SerializedName("coupon_link_url")
        private String mCouponLinkUrl;
        /**
         * クーポン名
         */
        @SerializedName("coupon_name")
        private String mCouponName;
        /**
         * クーポン料金
         */
        @SerializedName("coupon_price")
        private String mCouponPrice;
        /**
         * 特典ID
         */
        @SerializedName("special_coupon_id")
        private String mSpecialCouponId;
        /**
         * 表示順
         */
        @SerializedName("view_order")
        private Integer mViewOrder;

        /**
         * 特典詳細を取得する
         */
        public AdvantageDetail getAdvantageDetail() {
            return mAdvantageDetail;
        }

        /**
         * 有効期間を取得する
         */
        public AvailablePeriod getAvailablePeriod() {
            return mAvailablePeriod;
        }

        /**
         * クーポン画像URLを取得する
         */
        public String getCouponImageUrl() {
            return mCouponImageUrl;
        }

        /**
         * リンク先区分を取得する
         */
        public String getCouponLinkType() {
            return mCouponLinkType;
        }

        /**
         * リンク先URLを取得する
         */
        public String getCouponLinkUrl() {
            return mCouponLinkUrl;
        }

        /**
         * クーポン名を取得する
         */
        public String getCouponName() {
            return mCouponName;
        }

        /**
         * クーポン料金を取得する
         */
        public String getCouponPrice() {
            return mCouponPrice;
        }

        /**
         * 特典IDを取得する
         */
        public String getSpecialCouponId() {
            return mSpecialCouponId;
        }

        /**
         * 表示順を取得する
         */
        public Integer getViewOrder() {
            return mViewOrder;
        }
    }

    public class SpecialCoupon {
        /**
         * 特典情報
         */
        @SerializedName("special_coupon_base_info")
        private SpecialCouponBaseInfo mSpecialCouponBaseInfo;

        /**
         * 特典情報を取得する
         */
        public SpecialCouponBaseInfo getSpecialCouponBaseInfo() {
            return mSpecialCouponBaseInfo;
        }
    }

    /**
     * Element of the top-level list. It carries only the special_coupon object, which mirrors the
     * nesting of the JSON so that Gson can map each array item.
     */
    public class SpecialCouponList {
        /**
         * 特典
         */
        @SerializedName("special_coupon")
        private SpecialCoupon mSpecialCoupon;

        /**
         * 特典を取得する
         */
        public SpecialCoupon getSpecialCoupon() {
            return mSpecialCoupon;
        }
    }
}
