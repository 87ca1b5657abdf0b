package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.Common;

import java.util.Date;

import ta.c_2;

/**
 * Modification dates for each data set. Any date may be null, and every getter returns the stored
 * Date object itself, so a caller's changes to it show up here.
 */
public class LastModifiedJsonModel {

    @c_2("common")
    private Common mCommon;

    @c_2("last_modified")
    private LastModified mLastModified;

    public Common getCommon() {
        return mCommon;
    }

    public LastModified getLastModified() {
        return mLastModified;
    }

    /**
     * Non-static inner class: each instance needs an enclosing LastModifiedJsonModel and holds a
     * reference to it.
     */
    public class LastModified {
        @c_2("store_modified_date")
        private Date mStoreModifiedDate;

        @c_2("shortcut_modified_date")
        private Date mShortcutModifiedDate;

        /**
         * Named mAnnouncementDate, yet annotated announcement_modified_date like the other fields.
         */
        @c_2("announcement_modified_date")
        private Date mAnnouncementDate;

        @c_2("campaign_modified_date")
        private Date mCampaignModifiedDate;

        @c_2("featured_item_modified_date")
        private Date mFeaturedItemModifiedDate;

        @c_2("tips_modified_date")
        private Date mTipsModifiedDate;

        @c_2("service_type_modified_date")
        private Date mServiceTypeModifiedDate;

        @c_2("store_service_type_modified_date")
        private Date mStoreServiceTypeModifiedDate;

        @c_2("store_category_modified_date")
        private Date mStoreCategoryModifiedDate;

        /**
         * Annotated ns_coupon_modified_date although the field is just mCouponModifiedDate.
         */
        @c_2("ns_coupon_modified_date")
        private Date mCouponModifiedDate;

        @c_2("point_useup_lp_modified_date")
        private Date mPointUseUpLPModifiedDate;

        @c_2("pickup_specialcoupon_modified_date")
        private Date mPickupSpecialCouponModifiedDate;

        @c_2("pickup_premiumcoupon_modified_date")
        private Date mPickupPremiumCouponModifiedDate;

        /**
         * Annotated app_home_modified_date; the getter calls it the content block app home date.
         */
        @c_2("app_home_modified_date")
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
