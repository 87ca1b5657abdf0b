/*
 * Holds the last-modified timestamps that Gson reads from a response's last_modified object, one
 * for each content category such as stores, shortcuts, coupons and the app home, next to a shared
 * Common block. Each timestamp is a java.util.Date, so how its string is parsed depends on the
 * date settings of the Gson instance that reads it. Any key missing from the JSON leaves its
 * getter returning null.
 */
package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.Common;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class LastModifiedJsonModel {

    @SerializedName("common")
    private Common mCommon;

    @SerializedName("last_modified")
    private LastModified mLastModified;

    public Common getCommon() {
        return mCommon;
    }

    public LastModified getLastModified() {
        return mLastModified;
    }

    /**
     * Each field is read independently, so one category's date can be present while others are
     * null.
     */
    public class LastModified {
        @SerializedName("store_modified_date")
        private Date mStoreModifiedDate;

        @SerializedName("shortcut_modified_date")
        private Date mShortcutModifiedDate;

        /**
         * The getter for this field is named getAnnouncementDate, without the Modified part the
         * other getters use, but it returns the announcement_modified_date value.
         */
        @SerializedName("announcement_modified_date")
        private Date mAnnouncementDate;

        @SerializedName("campaign_modified_date")
        private Date mCampaignModifiedDate;

        @SerializedName("featured_item_modified_date")
        private Date mFeaturedItemModifiedDate;

        @SerializedName("tips_modified_date")
        private Date mTipsModifiedDate;

        @SerializedName("service_type_modified_date")
        private Date mServiceTypeModifiedDate;

        /**
         * This key is separate from service_type_modified_date above; the two map to different
         * fields and getters.
         */
        @SerializedName("store_service_type_modified_date")
        private Date mStoreServiceTypeModifiedDate;

        @SerializedName("store_category_modified_date")
        private Date mStoreCategoryModifiedDate;

        /**
         * The key ns_coupon_modified_date is read into this field and exposed through
         * getCouponModifiedDate.
         */
        @SerializedName("ns_coupon_modified_date")
        private Date mCouponModifiedDate;

        @SerializedName("point_useup_lp_modified_date")
        private Date mPointUseUpLPModifiedDate;

        @SerializedName("pickup_specialcoupon_modified_date")
        private Date mPickupSpecialCouponModifiedDate;

        @SerializedName("pickup_premiumcoupon_modified_date")
        private Date mPickupPremiumCouponModifiedDate;

        /**
         * The key app_home_modified_date is exposed through getContentBlockAppHomeModifiedDate.
         */
        @SerializedName("app_home_modified_date")
        private Date mContentBlockAppHomeModifiedDate;

        public Date getStoreModifiedDate() {
            return mStoreModifiedDate;
        }

        public Date getShortcutModifiedDate() {
            return mShortcutModifiedDate;
        }

        public Date getCampaignModifiedDate() {
            return mCampaignModifiedDate;
        }

        public Date getFeaturedItemModifiedDate() {
            return mFeaturedItemModifiedDate;
        }


        public Date getAnnouncementDate() {
            return mAnnouncementDate;
        }

        public Date getTipsModifiedDate() {
            return mTipsModifiedDate;
        }

        public Date getServiceTypeModifiedDate() {
            return mServiceTypeModifiedDate;
        }

        public Date getStoreServiceTypeModifiedDate() {
            return mStoreServiceTypeModifiedDate;
        }

        public Date getStoreCategoryModifiedDate() {
            return mStoreCategoryModifiedDate;
        }

        public Date getCouponModifiedDate() {
            return mCouponModifiedDate;
        }

        public Date getPickupSpecialCouponModifiedDate() {
            return mPickupSpecialCouponModifiedDate;
        }

        public Date getPickupPremiumCouponModifiedDate() {
            return mPickupPremiumCouponModifiedDate;
        }

        public Date getContentBlockAppHomeModifiedDate() {
            return mContentBlockAppHomeModifiedDate;
        }
    }
}
