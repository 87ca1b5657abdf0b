/*
 * Maps the coupon API's JSON into a tree: a common section and a list of wrappers, each holding
 * one Coupon whose details are split across nested objects for links, base info, availability
 * period, pricing detail, usage, terms and contact. Gson fills the fields by their annotated keys,
 * and nothing here converts or checks values, so dates, flags, amounts and view order all stay
 * strings. Each nested object is null when its key is missing, so callers walk the tree with a
 * null check at every level, for example getCouponList(), then getCoupon(), then
 * getCouponBaseInfo().
 */
package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.Common;
import com.ixvano.android.dpoint.json.model.sub.PublishedPeriod;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Couponデータを取得するAPIのJSONデータを実現するクラス。
 */

public class CouponJsonModel {

    @SerializedName("common")
    private Common mCommon;

    /**
     * Starts as an empty ArrayList, so when Gson builds this object through its no-argument
     * constructor and the JSON has no coupon_list key, getCouponList returns an empty list rather
     * than null; an explicit JSON null still replaces it with null.
     */
    @SerializedName("coupon_list")
    private List<CouponList> mCouponList = new ArrayList<>();

    public Common getCommon() {
        return mCommon;
    }

    public List<CouponList> getCouponList() {
        return mCouponList;
    }


    /**
     * Wrapper for one element of coupon_list; the coupon itself sits one level down under the
     * coupon key, so each entry needs getCoupon() before any coupon field is read.
     */
    public class CouponList {

        @SerializedName("coupon")
        private Coupon mCoupon;

        public Coupon getCoupon() {
            return mCoupon;
        }

    }

    /**
     * One coupon record; its scalar values stay as the raw JSON strings, and each grouped section
     * is a separate nested object that may be null on its own.
     */
    public class Coupon {

        @SerializedName("published_period")
        private PublishedPeriod mPublishedPeriod;

        @SerializedName("coupon_link")
        private CouponLink mCouponLink;

        @SerializedName("advantage_detail")
        private String mAdvantageDetail;

        /**
         * Both caps are strings, so any numeric comparison needs the caller to parse them and to
         * handle null or non-numeric text.
         */
        @SerializedName("coupon_utilization_cap")
        private String mCouponUtilizationCap;

        @SerializedName("coupon_delivery_cap")
        private String mCouponDeliveryCap;

        @SerializedName("available_period_info")
        private AvailablePeriodInfo mAvailablePeriodInfo;

        @SerializedName("coupon_detail_info")
        private CouponDetailInfo mCouponDetailInfo;

        @SerializedName("usage_info")
        private UsageInfo mUsageInfo;

        @SerializedName("request_contact_info")
        private RequestContactInfo mRequestContactInfo;

        @SerializedName("coupon_base_info")
        private CouponBaseInfo mCouponBaseInfo;

        /**
         * Gson matches the key pressented_point exactly as written here, so changing the
         * annotation changes which JSON value lands in this field.
         */
        @SerializedName("pressented_point")
        private String mPressentedPoint;

        @SerializedName("pay_amount")
        private String mPayAmount;

        @SerializedName("terms_info")
        private TermsInfo mTermsInfo;

        @SerializedName("contact_info")
        private ContactInfo mContactInfo;

        /**
         * view_order is held as a string; sorting on it as text puts "10" before "9", so numeric
         * ordering needs parsing first.
         */
        @SerializedName("view_order")
        private String mViewOrder;

        @SerializedName("point_back_coupon_info")
        private PointBackCouponInfoJsonModel mPointBackCouponInfo;

        public PublishedPeriod getPublishedPeriod() {
            return mPublishedPeriod;
        }

        public CouponLink getCouponLink() {
            return mCouponLink;
        }

        public String getAdvantageDetail() {
            return mAdvantageDetail;
        }

        public String getCouponUtilizationCap() {
            return mCouponUtilizationCap;
        }

        public String getCouponDeliveryCap() {
            return mCouponDeliveryCap;
        }

        public AvailablePeriodInfo getAvailablePeriodInfo() {
            return mAvailablePeriodInfo;
        }

        public CouponDetailInfo getCouponDetailInfo() {
            return mCouponDetailInfo;
        }

        public UsageInfo getUsageInfo() {
            return mUsageInfo;
        }

        public RequestContactInfo getRequestContactInfo() {
            return mRequestContactInfo;
        }

        public CouponBaseInfo getCouponBaseInfo() {
            return mCouponBaseInfo;
        }

        public String getPressentedPoint() {
            return mPressentedPoint;
        }

        public String getPayAmount() {
            return mPayAmount;
        }

        public TermsInfo getTermsInfo() {
            return mTermsInfo;
        }

        public ContactInfo getContactInfo() {
            return mContactInfo;
        }

        public String getViewOrder() {
            return mViewOrder;
        }

        public PointBackCouponInfoJsonModel getPointBackCouponInfo() {
            return mPointBackCouponInfo;
        }
    }

    /**
     * Contact text with a display_flag string; the flag is carried as sent and not interpreted in
     * this class.
     */
    public class ContactInfo {

        @SerializedName("contact")
        private String mContact;

        @SerializedName("display_flag")
        private String mDisplayFlag;

        public String getContact() {
            return mContact;
        }

        public String getDisplayFlag() {
            return mDisplayFlag;
        }

    }

    /**
     * Shares the contact key with ContactInfo but adds a request link given by name, notice,
     * title, type and URL; the type string is passed through unchecked.
     */
    public class RequestContactInfo {

        @SerializedName("contact")
        private String mContact;

        @SerializedName("request_link_name")
        private String mRequestLinkName;

        @SerializedName("request_link_notice")
        private String mRequestLinkNotice;

        @SerializedName("request_link_title")
        private String mRequestLinkTitle;

        @SerializedName("request_link_type")
        private String mRequestLinkType;

        @SerializedName("request_link_url")
        private String mRequestLinkUrl;

        public String getContact() {
            return mContact;
        }

        public String getRequestLinkName() {
            return mRequestLinkName;
        }

        public String getRequestLinkNotice() {
            return mRequestLinkNotice;
        }

        public String getRequestLinkTitle() {
            return mRequestLinkTitle;
        }

        public String getRequestLinkType() {
            return mRequestLinkType;
        }

        public String getRequestLinkUrl() {
            return mRequestLinkUrl;
        }

    }

    /**
     * The coupon's link with its own display_flag; its fields mirror RequestContactInfo's link
     * fields but under coupon_link_ keys, so Gson cannot fill one class from the other's JSON.
     */
    public class CouponLink {

        @SerializedName("coupon_link_name")
        private String mCouponLinkName;

        @SerializedName("coupon_link_notice")
        private String mCouponLinkNotice;

        @SerializedName("coupon_link_title")
        private String mCouponLinkTitle;

        @SerializedName("coupon_link_type")
        private String mCouponLinkType;

        @SerializedName("coupon_link_url")
        private String mCouponLinkUrl;

        @SerializedName("display_flag")
        private String mDisplayFlag;

        public String getCouponLinkName() {
            return mCouponLinkName;
        }

        public String getCouponLinkNotice() {
            return mCouponLinkNotice;
        }

        public String getCouponLinkTitle() {
            return mCouponLinkTitle;
        }

        public String getCouponLinkType() {
            return mCouponLinkType;
        }

        public String getCouponLinkUrl() {
            return mCouponLinkUrl;
        }

        public String getDisplayFlag() {
            return mDisplayFlag;
        }
    }

    /**
     * Reached only through CouponBaseInfo.getCouponCodeInfo(); holds a code string and its title.
     */
    public class CouponCodeInfo {

        @SerializedName("coupon_code")
        private String mCouponCode;

        @SerializedName("coupon_code_title")
        private String mCouponCodeTitle;

        public String getCouponCode() {
            return mCouponCode;
        }

        public String getCouponCodeTitle() {
            return mCouponCodeTitle;
        }
    }

    /**
     * Core identity and media of a coupon: id, names, type, notice, image and ticket URLs and the
     * code info; the two link pairs, coupon_id_link_* and ticket_link_*, each keep a type string
     * next to its URL.
     */
    public class CouponBaseInfo {

        @SerializedName("coupon_flg")
        private String mCouponFlg;

        @SerializedName("coupon_id")
        private String mCouponId;

        @SerializedName("coupon_id_link_type")
        private String mCouponIdLinkType;

        @SerializedName("coupon_id_link_url")
        private String mCouponIdLinkUrl;

        @SerializedName("coupon_name")
        private String mCouponName;

        /**
         * coupon_name_new is a separate key from coupon_name; both can be present, and nothing
         * here picks one over the other.
         */
        @SerializedName("coupon_name_new")
        private String mCouponNameNew;

        @SerializedName("coupon_notice")
        private String mCouponNotice;

        @SerializedName("coupon_type")
        private String mCouponType;

        @SerializedName("mobills_coupon_code")
        private String mMobillsCouponCode;

        @SerializedName("crm_id")
        private String mCrmId;

        @SerializedName("coupon_product_image_url")
        private String mCouponProductImageUrl;

        @SerializedName("coupon_big_ticket_url")
        private String mCouponBigTicketUrl;

        @SerializedName("coupon_sample_image_flg")
        private String mCouponSampleImageFlg;

        @SerializedName("coupon_code_info")
        private CouponCodeInfo mCouponCodeInfo;

        @SerializedName("ticket_link_type")
        private String mTicketLinkType;

        @SerializedName("ticket_link_url")
        private String mTicketLinkUrl;

        @SerializedName("coupon_ticket_url")
        private String mCouponTicketUrl;

        @SerializedName("relational_store_id")
        private String mRelationalStoreId;

        @SerializedName("coupon_detail")
        private String mCouponDetail;

        /**
         * service_id arrives as a JSON array of strings; the getter returns this same array, so
         * changes made through it alter the model.
         */
        @SerializedName("service_id")
        private String[] mServiceId;

        public String getCouponFlg() {
            return mCouponFlg;
        }

        public String getCouponId() {
            return mCouponId;
        }

        public String getCouponIdLinkType() {
            return mCouponIdLinkType;
        }

        public String getCouponIdLinkUrl() {
            return mCouponIdLinkUrl;
        }

        public String getCouponName() {
            return mCouponName;
        }

        public String getCouponNameNew() {
            return mCouponNameNew;
        }

        public String getCouponNotice() {
            return mCouponNotice;
        }

        public String getCouponType() {
            return mCouponType;
        }

        public String getMobillsCouponCode() {
            return mMobillsCouponCode;
        }

        public String getCrmId() {
            return mCrmId;
        }

        public String getCouponProductImageUrl() {
            return mCouponProductImageUrl;
        }

        public String getCouponBigTicketUrl() {
            return mCouponBigTicketUrl;
        }

        public String getCouponSampleImageFlg() {
            return mCouponSampleImageFlg;
        }

        public CouponCodeInfo getCouponCodeInfo() {
            return mCouponCodeInfo;
        }

        public String getTicketLinkType() {
            return mTicketLinkType;
        }

        public String getTicketLinkUrl() {
            return mTicketLinkUrl;
        }

        public String getCouponTicketUrl() {
            return mCouponTicketUrl;
        }

        public String getRelationalStoreId() {
            return mRelationalStoreId;
        }

        public String getCouponDetail() {
            return mCouponDetail;
        }

        public String[] getServiceId() {
            return mServiceId;
        }
    }

    /**
     * Availability text and the expire start and end dates, all unparsed strings, so any date
     * comparison needs the caller to parse them first.
     */
    public class AvailablePeriodInfo {

        @SerializedName("available_period")
        private String mAvailablePeriod;

        @SerializedName("expire_start_date")
        private String mExpireStartDate;

        @SerializedName("expire_end_date")
        private String mExpireEndDate;

        @SerializedName("expire_info")
        private String mExpireInfo;

        @SerializedName("extra_info_title")
        private String mExtraInfoTitle;

        @SerializedName("extra_info_message")
        private String mExtraInfoMessage;

        public String getAvailablePeriod() {
            return mAvailablePeriod;
        }

        public String getExpireStartDate() {
            return mExpireStartDate;
        }

        public String getExpireEndDate() {
            return mExpireEndDate;
        }

        public String getExpireInfo() {
            return mExpireInfo;
        }

        public String getExtraInfoTitle() {
            return mExtraInfoTitle;
        }

        public String getExtraInfoMessage() {
            return mExtraInfoMessage;
        }
    }

    /**
     * Terms text and an accompanying notice string.
     */
    public class TermsInfo {

        @SerializedName("terms")
        private String mTerms;

        @SerializedName("notice")
        private String mNotice;

        public String getTerms() {
            return mTerms;
        }

        public String getNotice() {
            return mNotice;
        }
    }

    /**
     * How the coupon is used: text, an image URL, a contents URL, an explanation, and usage_type
     * with usage_type_text, which are separate keys and are read independently.
     */
    public class UsageInfo {

        @SerializedName("usage")
        private String mUsage;

        @SerializedName("usage_image_url")
        private String mUsageImageUrl;

        @SerializedName("usage_contents_url")
        private String mUsageContentsUrl;

        @SerializedName("usage_explanation")
        private String mUsageExplanation;

        @SerializedName("usage_type")
        private String mUsageType;

        @SerializedName("usage_type_text")
        private String mUsageTypeText;

        public String getUsage() {
            return mUsage;
        }

        public String getUsageImageUrl() {
            return mUsageImageUrl;
        }

        public String getUsageContentsUrl() {
            return mUsageContentsUrl;
        }

        public String getUsageExplanation() {
            return mUsageExplanation;
        }

        public String getUsageType() {
            return mUsageType;
        }

        public String getUsageTypeText() {
            return mUsageTypeText;
        }
    }

    /**
     * Price text before and after the coupon applies, each with tax values and their texts, plus
     * remarks, a detail string and cancel_line_flag; all stay strings and none is computed from
     * another here.
     */
    public class CouponDetailInfo {

        @SerializedName("coupon_before_application")
        private String mCouponBeforeApplication;

        @SerializedName("coupon_after_application")
        private String mCouponAfterApplication;

        @SerializedName("tax_before_application")
        private String mTaxBeforeApplocation;

        @SerializedName("tax_before_application_text")
        private String mTaxBeforeApplocationText;

        @SerializedName("tax_after_application")
        private String mTaxAfterApplocation;

        @SerializedName("tax_after_application_text")
        private String mTaxAfterApplocationText;

        @SerializedName("coupon_remarks")
        private String mCouponRemarks;

        /**
         * coupon_detail also exists on CouponBaseInfo; the two are separate fields filled from
         * different objects in the JSON.
         */
        @SerializedName("coupon_detail")
        private String mCouponDetail;

        /**
         * Kept as text rather than turned into a boolean, so callers compare the string
         * themselves.
         */
        @SerializedName("cancel_line_flag")
        private String mCancelLineFlag;

        public String getCouponBeforeApplication() {
            return mCouponBeforeApplication;
        }

        public String getCouponAfterApplication() {
            return mCouponAfterApplication;
        }

        public String getTaxBeforeApplocation() {
            return mTaxBeforeApplocation;
        }

        public String getTaxBeforeApplocationText() {
            return mTaxBeforeApplocationText;
        }

        public String getTaxAfterApplocation() {
            return mTaxAfterApplocation;
        }

        public String getTaxAfterApplocationText() {
            return mTaxAfterApplocationText;
        }

        public String getCouponRemarks() {
            return mCouponRemarks;
        }

        public String getCouponDetail() {
            return mCouponDetail;
        }

        public String getCancelLineFlag() {
            return mCancelLineFlag;
        }
    }
}
