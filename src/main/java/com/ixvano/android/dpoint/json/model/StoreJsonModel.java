/*
 * Holds an affiliated-store list response once Gson has mapped its JSON into a tree of nested
 * model objects, with each field bound to a JSON key by @SerializedName. The root carries a common
 * block and a list of wrapper entries. Each wrapper holds one store, and each store branches into
 * base info, benefit info, appeal messages and classification. The benefit branch splits further
 * into earning, use, exchange and coupon sections, and several classes serve two keys each. The
 * classes expose only getters, so deserialization fills them once and callers then read them.
 * Nothing here validates or defaults values, so a missing key leaves its field null, except for
 * the top-level store list.
 */
package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.ApplicationProtocol;
import com.ixvano.android.dpoint.json.model.sub.Common;
import com.ixvano.android.dpoint.json.model.sub.DpointClubBenefits;
import com.ixvano.android.dpoint.json.model.sub.NotesList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 加盟店一覧 JSONモデル
 */
public class StoreJsonModel {

    /**
     * Bound to the "common" key. It stays null when the response has no such key, so code that
     * reads getCommon has to check for null first.
     */
    @SerializedName("common")
    private Common mCommon = null;

    // 例）共通部分：共通部分、加盟店一覧：アイテム１、加盟店一覧：アイテム２
	// 加盟店一覧
	@SerializedName("affiliated_store_list")
	private List<AffiliatedStoreList> mAffiliatedStoreList = new ArrayList<>();

	/**
	 * Each element of the "affiliated_store_list" array is an object whose only mapped key is
	 * "affiliated_store". The array therefore holds wrappers, not stores, and a caller reaches
	 * store i with getAffiliatedStoreList().get(i).getAffiliatedStore().
	 */
	public class AffiliatedStoreList {

        /**
         * Null when an array element lacks this key or is an empty object. A list of size 2 can
         * therefore still return a null store for one of its entries.
         */
        @SerializedName("affiliated_store")
		private AffiliatedStore mAffiliatedStore = null;

        public AffiliatedStore getAffiliatedStore() {
            return mAffiliatedStore;
        }
    }

    /**
     * One store's data, made of four sub-objects plus a title and a display order. Each sub-object
     * is null on its own when its key is absent, so a store can have base info but no benefits.
     */
    public class AffiliatedStore {

        @SerializedName("affiliated_store_base_info")
		private AffiliatedStoreBaseInfo mAffiliatedStoreBaseInfo = null;

        @SerializedName("title")
		private String mTitle = null;

        /**
         * Boxed Integer, so an absent "view_order" stays null and can be told apart from 0.
         * Unboxing a null value into an int throws NullPointerException.
         */
        @SerializedName("view_order")
		private Integer mViewOrder = null;

        @SerializedName("affiliated_store_benefits_info")
		private AffiliatedStoreBenefitsInfo mAffiliatedStoreBenefitsInfo = null;

        @SerializedName("appeal_message")
		private AppealMessage mAppealMessage = null;

        @SerializedName("classification")
		private Classification mClassification = null;

        public AffiliatedStoreBaseInfo getAffiliatedStoreBaseInfo() {
            return mAffiliatedStoreBaseInfo;
        }

        public AffiliatedStoreBenefitsInfo getAffiliatedStoreBenefitsInfo() {
            return mAffiliatedStoreBenefitsInfo;
        }

        public AppealMessage getAppealMessage() {
            return mAppealMessage;
        }

        public Classification getClassification() {
            return mClassification;
        }

        public String getTitle() {
            return mTitle;
        }

        /**
         * Returns the raw value as received. Nothing in this class sorts the store list by it, so
         * any ordering by view order happens in the caller.
         */
        public Integer getViewOrder() {
            return mViewOrder;
        }
    }

	/**
	 * Identifying and descriptive text for one store. Every value here, including the ids, the
	 * URLs and the parent flag, is kept as a String exactly as sent, with no trimming or checks.
	 */
	public class AffiliatedStoreBaseInfo {

        @SerializedName("affiliated_store_id")
		private String mAffiliatedStoreId = null;

        @SerializedName("general_store_id")
		private String mGeneralStoreId = null;

        @SerializedName("affiliated_store_name")
		private String mAffiliatedStoreName = null;

        @SerializedName("affiliated_store_description")
		private String mAffiliatedStoreDescription = null;

        @SerializedName("affiliated_store_logo_url")
		private String mAffiliatedStoreLogoUrl = null;

        @SerializedName("affiliated_store_commodity_url")
		private String mAffiliatedStoreCommodityUrl = null;

        /**
         * This flag is held as text, not as a boolean, so callers compare the string itself. This
         * class does not restrict which values it may hold.
         */
        @SerializedName("affiliated_store_parent_flg")
		private String mAffiliatedStoreParentFlg = null;

        @SerializedName("affiliated_store_important_announcement")
		private String mAffiliatedStoreImportantAnnouncement = null;

        /**
         * Written with the outer class name, but it refers to the same nested
         * AffiliatedStoreAccessionPeriod type declared below. The getter below uses the short
         * name.
         */
        @SerializedName("affiliated_store_accession_period")
		private StoreJsonModel.AffiliatedStoreAccessionPeriod mAffiliatedStoreAccessionPeriod = null;

        public AffiliatedStoreAccessionPeriod getAffiliatedStoreAccessionPeriod() {
            return mAffiliatedStoreAccessionPeriod;
        }

        public String getAffiliatedStoreCommodityUrl() {
            return mAffiliatedStoreCommodityUrl;
        }

        public String getAffiliatedStoreDescription() {
            return mAffiliatedStoreDescription;
        }

        public String getAffiliatedStoreId() {
            return mAffiliatedStoreId;
        }

        public String getAffiliatedStoreImportantAnnouncement() {
            return mAffiliatedStoreImportantAnnouncement;
        }

        public String getAffiliatedStoreLogoUrl() {
            return mAffiliatedStoreLogoUrl;
        }

        public String getAffiliatedStoreName() {
            return mAffiliatedStoreName;
        }

        public String getAffiliatedStoreParentFlg() {
            return mAffiliatedStoreParentFlg;
        }

        public String getGeneralStoreId() {
            return mGeneralStoreId;
        }
    }

    /**
     * Two dates for a store's listing period. These fields have no initializer, but an absent key
     * still leaves them null. How the JSON text becomes a Date depends on the date format or
     * adapters of the Gson instance doing the parse.
     */
    public class AffiliatedStoreAccessionPeriod {

        @SerializedName("close_date")
		private Date mCloseDate;

        @SerializedName("published_date")
		private Date mPublishedDate;

        /**
         * Returns the model's own mutable Date object, not a copy. A caller that calls setTime on
         * it changes the value every other reader of this model sees.
         */
        public Date getCloseDate() {
            return mCloseDate;
        }

        public Date getPublishedDate() {
            return mPublishedDate;
        }
    }

	/**
	 * Groups five benefit categories, each read from its own key. A store that offers only some of
	 * them has null for the rest, so each getter's result needs its own null check.
	 */
	public class AffiliatedStoreBenefitsInfo {

        @SerializedName("base_benefits_info")
		private BaseBenefitsInfo mBaseBenefitsInfo = null;

        @SerializedName("accumulate_benefits_info")
		private AccumulateBenefitsInfo mAccumulateBenefitsInfo = null;

        @SerializedName("use_benefits_info")
		private UseBenefitsInfo mUseBenefitsInfo = null;

        @SerializedName("exchange_benefits_info")
		private ExchangeBenefitsInfo mExchangeBenefitsInfo = null;

        @SerializedName("coupon_benefits_info")
		private CouponBenefitsInfo mCouponBenefitsInfo = null;

        public AccumulateBenefitsInfo getAccumulateBenefitsInfo() {
            return mAccumulateBenefitsInfo;
        }

        public BaseBenefitsInfo getBaseBenefitsInfo() {
            return mBaseBenefitsInfo;
        }

        public CouponBenefitsInfo getCouponBenefitsInfo() {
            return mCouponBenefitsInfo;
        }

        public ExchangeBenefitsInfo getExchangeBenefitsInfo() {
            return mExchangeBenefitsInfo;
        }

        public UseBenefitsInfo getUseBenefitsInfo() {
            return mUseBenefitsInfo;
        }
    }

	/**
	 * Basic benefit data: a contact block and a related-link block, each null on its own when its
	 * key is missing.
	 */
	public class BaseBenefitsInfo {

        @SerializedName("contact_info")
		private ContactInfo mContactInfo = null;

        @SerializedName("relational_info")
		private RelationalInfo mRelationalInfo = null;

        public ContactInfo getContactInfo() {
            return mContactInfo;
        }

        public RelationalInfo getRelationalInfo() {
            return mRelationalInfo;
        }
    }

	/**
	 * Wraps a single free-text "contact" string. The extra object level mirrors the JSON nesting,
	 * so the path is getBaseBenefitsInfo().getContactInfo().getContact().
	 */
	public class ContactInfo {

        @SerializedName("contact")
		private String mContact = null;

        public String getContact() {
            return mContact;
        }
    }

    /**
     * One related link, made of a description, a display name, a URL and a URL type. All four are
     * plain strings, and none depends on another here.
     */
    public class RelationalInfo {

        @SerializedName("relational_info_description")
		private String mRelationalInfoDescription = null;

        @SerializedName("relational_info_contents_name")
		private String mRelationalInfoContentsName = null;

        @SerializedName("relational_info_contents_url")
		private String mRelationalInfoContentsUrl = null;

        @SerializedName("relational_info_contents_url_type")
		private String mRelationalInfoContentsUrlType = null;

        public String getRelationalInfoContentsName() {
            return mRelationalInfoContentsName;
        }

        public String getRelationalInfoContentsUrl() {
            return mRelationalInfoContentsUrl;
        }

        public String getRelationalInfoContentsUrlType() {
            return mRelationalInfoContentsUrlType;
        }

        public String getRelationalInfoDescription() {
            return mRelationalInfoDescription;
        }
    }

	/**
	 * Earning benefits across several payment channels. DcardBenefits and MobilePaymentBenefits
	 * each back two keys, a plain one and a suffixed one ("_net" and "_real"). The same class is
	 * therefore read through two getters that differ only in which key filled them.
	 */
	public class AccumulateBenefitsInfo {

        @SerializedName("dpointcard_benefits")
		private DpointCardBenefits mDpointCardBenefits = null;

        /**
         * The JSON key "accumulate_rate_info" fills an AccumulateRateForNet object. The Java name
         * and the key differ, so search by the key when matching this to the response.
         */
        @SerializedName("accumulate_rate_info")
		private AccumulateRateForNet mAccumulateRateForNet = null;

        /**
         * Same DpointClubBenefits type as the one in UseBenefitsInfo, but a separate instance
         * filled from this section's own "dpointclub_benefits" key.
         */
        @SerializedName("dpointclub_benefits")
		private DpointClubBenefits mDpointClubBenefits = null;

        @SerializedName("dcard_benefits")
		private DcardBenefits mDcardBenefits = null;

        /**
         * Reuses DcardBenefits for the "_net" variant. Its inner keys are the same
         * "dcard_benefits_*" names as the plain variant, so the two objects differ only by the
         * parent key.
         */
        @SerializedName("dcard_benefits_net")
		private DcardBenefits mDcardBenefitsForNet = null;

        @SerializedName("mobilepayment_benefits")
		private MobilePaymentBenefits mMobilePaymentBenefits = null;

        @SerializedName("mobilepayment_benefits_real")
		private MobilePaymentBenefits mMobilePaymentBenefitsForReal = null;

        @SerializedName("id_benefits")
		private IdBenefits mIdBenefits = null;

        @SerializedName("application_protocol")
		private ApplicationProtocol mApplicationProtocol = null;

        @SerializedName("notes_list")
		private NotesList mNotesList = null;

        /**
         * Returns the club benefits of the earning section.
         * UseBenefitsInfo.getUseDpointClubBenefits returns the same type filled from the use
         * section.
         */
        public DpointClubBenefits getAccumulateDpointclubBenefits() {
            return mDpointClubBenefits;
        }

        public AccumulateRateForNet getAccumulateRateForNet() {
            return mAccumulateRateForNet;
        }

        public ApplicationProtocol getApplicationProtocol() {
            return mApplicationProtocol;
        }

        public DcardBenefits getDcardBenefits() {
            return mDcardBenefits;
        }

        public DcardBenefits getDcardBenefitsforNet() {
            return mDcardBenefitsForNet;
        }

        public DpointCardBenefits getDpointcardBenefits() {
            return mDpointCardBenefits;
        }

        public IdBenefits getIdBenefits() {
            return mIdBenefits;
        }

        public MobilePaymentBenefits getMobilepaymentBenefits() {
            return mMobilePaymentBenefits;
        }

        public MobilePaymentBenefits getMobilepaymentBenefitsForReal() {
            return mMobilePaymentBenefitsForReal;
        }

        public NotesList getNotesList() {
            return mNotesList;
        }
    }


    /**
     * Unlike the sibling benefit classes, mPriceIndicationMethod here is bound to
     * "price_accumulate_rate", not "price_indication_method". getPriceIndicationMethod in this
     * class therefore returns the "price_accumulate_rate" value.
     */
    public class AccumulateRateForNet {

        @SerializedName("price_accumulate_rate")
		private String mPriceIndicationMethod = null;

        @SerializedName("accumulate_benefits_type")
		private String mBenefitsType = null;

        /**
         * Yen and point amounts are separate boxed Integers, and each can be null on its own. For
         * an object holding only "accumulate_benefits_presentment_yen": 100,
         * getBenefitsPresentmentYen returns 100 and getBenefitsPresentmentPoint returns null.
         */
        @SerializedName("accumulate_benefits_presentment_yen")
		private Integer mBenefitsPresentmentYen = null;

        @SerializedName("accumulate_benefits_presentment_point")
		private Integer mBenefitsPresentmentPoint = null;

        @SerializedName("accumulate_benefits_notice")
		private String mBenefitsNotice = null;

        public String getBenefitsNotice() {
            return mBenefitsNotice;
        }

        public Integer getBenefitsPresentmentPoint() {
            return mBenefitsPresentmentPoint;
        }

        public Integer getBenefitsPresentmentYen() {
            return mBenefitsPresentmentYen;
        }

        public String getBenefitsType() {
            return mBenefitsType;
        }

        public String getPriceIndicationMethod() {
            return mPriceIndicationMethod;
        }
    }

    /**
     * Benefits for the card channel, filled from "dpointcard_benefits". It has the same
     * price-method, type, yen, point and notice layout as AccumulateRateForNet, but with its own
     * key prefix.
     */
    public class DpointCardBenefits {

        @SerializedName("price_indication_method")
		private String mPriceIndicationMethod = null;

        @SerializedName("dpointcard_benefits_type")
		private String mDpointCardBenefitsType = null;

        @SerializedName("dpointcard_benefits_presentment_yen")
		private Integer mDpointCardBenefitsPresentmentYen = null;

        @SerializedName("dpointcard_benefits_presentment_point")
		private Integer mDpointCardBenefitsPresentmentPoint = null;

        @SerializedName("dpointcard_benefits_notice")
		private String mDpointCardBenefitsNotice = null;

        public String getDpointCardBenefitsNotice() {
            return mDpointCardBenefitsNotice;
        }

        public Integer getDpointCardBenefitsPresentmentPoint() {
            return mDpointCardBenefitsPresentmentPoint;
        }

        public Integer getDpointCardBenefitsPresentmentYen() {
            return mDpointCardBenefitsPresentmentYen;
        }

        public String getDpointCardBenefitsType() {
            return mDpointCardBenefitsType;
        }

        public String getPriceIndicationMethod() {
            return mPriceIndicationMethod;
        }
    }

    /**
     * Same shape as DcardBenefits and MobilePaymentBenefits, but with "id_benefits_" key prefixes.
     * The three classes share no base type, so code that reads them has to handle each separately.
     */
    public class IdBenefits {

        @SerializedName("price_indication_method")
		private String mPriceIndicationMethod = null;

        /**
         * The payment yen and point values are independent boxed Integers. A JSON null or a
         * missing key leaves each one null, so check both before doing any arithmetic.
         */
        @SerializedName("id_benefits_payment_yen")
		private Integer mIdBenefitsPaymentYen = null;

        @SerializedName("id_benefits_payment_point")
		private Integer mIdBenefitsPaymentPoint = null;

        @SerializedName("id_benefits_detail")
		private String mIdBenefitsDetail = null;

        @SerializedName("id_benefits_notice")
		private String mIdBenefitsNotice = null;

        @SerializedName("id_benefits_link_url")
		private String mIdBenefitsLinkUrl = null;

        @SerializedName("id_benefits_link_type")
		private String mIdBenefitsLinkType = null;

        public String getIdBenefitsDetail() {
            return mIdBenefitsDetail;
        }

        public String getIdBenefitsLinkType() {
            return mIdBenefitsLinkType;
        }

        public String getIdBenefitsLinkUrl() {
            return mIdBenefitsLinkUrl;
        }

        public String getIdBenefitsNotice() {
            return mIdBenefitsNotice;
        }

        public Integer getIdBenefitsPaymentPoint() {
            return mIdBenefitsPaymentPoint;
        }

        public Integer getIdBenefitsPaymentYen() {
            return mIdBenefitsPaymentYen;
        }

        public String getPriceIndicationMethod() {
            return mPriceIndicationMethod;
        }
    }

    /**
     * One class serves both "mobilepayment_benefits" and "mobilepayment_benefits_real" in
     * AccumulateBenefitsInfo. The inner keys are the same for both, so the two instances differ
     * only by where they sit in the tree.
     */
    public class MobilePaymentBenefits {

        @SerializedName("price_indication_method")
		private String mPriceIndicationMethod = null;

        @SerializedName("mobilepayment_benefits_yen")
		private Integer mMobilePaymentBenefitsYen = null;

        @SerializedName("mobilepayment_benefits_point")
		private Integer mMobilePaymentBenefitsPoint = null;

        @SerializedName("mobilepayment_benefits_detail")
		private String mMobilePaymentBenefitsDetail = null;

        @SerializedName("mobilepayment_benefits_notice")
		private String mMobilePaymentBenefitsNotice = null;

        @SerializedName("mobilepayment_benefits_link_url")
		private String mMobilePaymentBenefitsLinkUrl = null;

        @SerializedName("mobilepayment_benefits_link_type")
		private String mMobilePaymentBenefitsLinkType = null;

        public String getMobilePaymentBenefitsDetail() {
            return mMobilePaymentBenefitsDetail;
        }

        public String getMobilePaymentBenefitsLinkType() {
            return mMobilePaymentBenefitsLinkType;
        }

        public String getMobilePaymentBenefitsLinkUrl() {
            return mMobilePaymentBenefitsLinkUrl;
        }

        public String getMobilePaymentBenefitsNotice() {
            return mMobilePaymentBenefitsNotice;
        }

        public Integer getMobilePaymentBenefitsPoint() {
            return mMobilePaymentBenefitsPoint;
        }

        public Integer getMobilePaymentBenefitsYen() {
            return mMobilePaymentBenefitsYen;
        }

        public String getPriceIndicationMethod() {
            return mPriceIndicationMethod;
        }
    }

    /**
     * Filled twice per store, from "dcard_benefits" and from "dcard_benefits_net". Each instance
     * keeps its own values even when both come from the same response.
     */
    public class DcardBenefits {

        @SerializedName("price_indication_method")
		private String mPriceIndicationMethod = null;

        @SerializedName("dcard_benefits_payment_yen")
		private Integer mDcardBenefitsPaymentYen = null;

        @SerializedName("dcard_benefits_payment_point")
		private Integer mDcardBenefitsPaymentPoint = null;

        @SerializedName("dcard_benefits_detail")
		private String mDcardBenefitsDetail = null;

        @SerializedName("dcard_benefits_notice")
		private String mDcardBenefitsNotice = null;

        @SerializedName("dcard_benefits_link_url")
		private String mDcardBenefitsLinkUrl = null;

        @SerializedName("dcard_benefits_link_type")
		private String mDcardBenefitsLinkType = null;

        public String getDcardBenefitsDetail() {
            return mDcardBenefitsDetail;
        }

        public String getDcardBenefitsLinkType() {
            return mDcardBenefitsLinkType;
        }

        public String getDcardBenefitsLinkUrl() {
            return mDcardBenefitsLinkUrl;
        }

        public String getDcardBenefitsNotice() {
            return mDcardBenefitsNotice;
        }

        public Integer getDcardBenefitsPaymentPoint() {
            return mDcardBenefitsPaymentPoint;
        }

        public Integer getDcardBenefitsPaymentYen() {
            return mDcardBenefitsPaymentYen;
        }

        public String getPriceIndicationMethod() {
            return mPriceIndicationMethod;
        }
    }

    /**
     * Spending benefits. UseRate backs both "use_rate" and "use_rate_net", and
     * MobilePaymentUseRate backs both "mobilepayment_use_rate" and "mobilepayment_use_rate_real".
     * Each pair comes back through two separate getters.
     */
    public class UseBenefitsInfo {

        // dポイントクラブ特典
        @SerializedName("dpointclub_benefits")
        private DpointClubBenefits mDpointClubBenefits = null;

        // ご利用特典
        @SerializedName("use_rate")
        private UseRate mUseRate = null;

        // ご利用特典（ネット）
        @SerializedName("use_rate_net")
        private UseRate mUseRateForNet = null;

        // モバイル決済（リアル）
        @SerializedName("mobilepayment_use_rate_real")
        private MobilePaymentUseRate mMobilePaymentUseRateForReal = null;

        // モバイル決済
        @SerializedName("mobilepayment_use_rate")
        private MobilePaymentUseRate mMobilePaymentUseRate = null;

        /**
         * The "application_protocol" and "notes_list" keys also appear in AccumulateBenefitsInfo
         * and Exchange and are parsed into the same sub-package types. Each section still holds
         * its own independent instance, which is null when this section omits the key.
         */
        @SerializedName("application_protocol")
        private ApplicationProtocol mApplicationProtocol = null;

        @SerializedName("notes_list")
        private NotesList mNotesList = null;

        public ApplicationProtocol getApplicationProtocol() {
            return mApplicationProtocol;
        }

        public MobilePaymentUseRate getMobilePaymentUseRate() {
            return mMobilePaymentUseRate;
        }

        public MobilePaymentUseRate getMobilePaymentUseRateForReal() {
            return mMobilePaymentUseRateForReal;
        }

        public NotesList getNotesList() {
            return mNotesList;
        }

        /**
         * Returns the use-section club benefits, held separately from the earning-section object
         * of the same type in AccumulateBenefitsInfo.
         */
        public DpointClubBenefits getUseDpointClubBenefits() {
            return mDpointClubBenefits;
        }

        public UseRate getUseRate() {
            return mUseRate;
        }

        /**
         * Same UseRate class as getUseRate, filled from "use_rate_net". A response with only
         * "use_rate" returns an object from getUseRate and null from this getter.
         */
        public UseRate getUseRateForNet() {
            return mUseRateForNet;
        }
    }

    // ご利用特典
    public class UseRate {

        // ご利用特典表示タイトル
        @SerializedName("use_rate_title")
        private String mUseRateTitle = null;

        // ご利用特典案内
        @SerializedName("use_rate_notice")
        private String mUseRateNotice = null;

        // ご利用特典（ポイント）
        @SerializedName("use_rate_point")
        private Integer mUseRatePoint = null;

        // ご利用特典（円）
        @SerializedName("use_rate_yen")
        private Integer mUseRateYen = null;

        // ご利用特典（最小単位）
        @SerializedName("use_rate_minimum_unit")
        private Integer mUseRateMinimumUnit = null;

        // ご利用特典（リンクURL）
        @SerializedName("use_rate_link_url")
        private String mUseRateLinkUrl = null;

        // ご利用特典（リンク種別）
        @SerializedName("use_rate_link_type")
        private String mUseRateLinkType = null;

        // ご利用特典（リンク名称）
        @SerializedName("use_rate_link_name")
        private String mUseRateLinkName = null;

        /**
         * Returns the "use_rate_link_url" value. Unlike the other getters in this class, its name
         * has no UseRate prefix, so search for this exact name when tracing link handling.
         */
        public String getRateLinkUrl() {
            return mUseRateLinkUrl;
        }

        public String getUseRateLinkName() {
            return mUseRateLinkName;
        }

        public String getUseRateLinkType() {
            return mUseRateLinkType;
        }

        /**
         * Boxed Integer read from "use_rate_minimum_unit". It stays null when absent, so
         * arithmetic on it must guard against unboxing a null.
         */
        public Integer getUseRateMinimumUnit() {
            return mUseRateMinimumUnit;
        }

        public String getUseRateNotice() {
            return mUseRateNotice;
        }

        public Integer getUseRatePoint() {
            return mUseRatePoint;
        }

        public String getUseRateTitle() {
            return mUseRateTitle;
        }

        public Integer getUseRateYen() {
            return mUseRateYen;
        }
    }

    // モバイル決済　利用特典
    public class MobilePaymentUseRate {

        // モバイル決済　利用特典　案内
        @SerializedName("mobilepayment_use_rate_notice")
        private String mNotice = null;

        // モバイル決済　利用特典　（ポイント）
        @SerializedName("mobilepayment_use_rate_point")
        private Integer mPoint = null;

        // モバイル決済　利用特典　（円）
        @SerializedName("mobilepayment_use_rate_yen")
        private Integer mYen = null;

        // モバイル決済　利用特典　（最小単位）
        @SerializedName("mobilepayment_use_rate_minimum_unit")
        private Integer mMinimumUnit = null;

        // モバイル決済　利用特典　（リンクURL）
        @SerializedName("mobilepayment_use_rate_link_url")
        private String mLinkUrl = null;

        // モバイル決済　利用特典　（リンク種別）
        @SerializedName("mobilepayment_use_rate_link_type")
        private String mLinkType = null;

        // モバイル決済　利用特典　（リンク名称）
        @SerializedName("mobilepayment_use_rate_link_name")
        private String mLinkName = null;

        public String getLinkName() {
            return mLinkName;
        }

        public String getLinkType() {
            return mLinkType;
        }

        public String getLinkUrl() {
            return mLinkUrl;
        }

        /**
         * Minimum-unit value for mobile payment use, held the same way as UseRate's minimum unit.
         * It is null when the key is missing.
         */
        public Integer getMinimumUnit() {
            return mMinimumUnit;
        }

        public String getNotice() {
            return mNotice;
        }

        /**
         * Point and yen amounts of the mobile-payment use benefit, each a nullable Integer read
         * from its own key.
         */
        public Integer getPoint() {
            return mPoint;
        }

        public Integer getYen() {
            return mYen;
        }
    }

	/**
	 * Point exchange data. Both the inbound ("exchange_in") and outbound ("exchange_out")
	 * directions use the Exchange class, so each direction carries its own rates, notes and
	 * application protocol.
	 */
	public class ExchangeBenefitsInfo {

        // 交換特典　ポイント名
        @SerializedName("exchange_point_name")
        private String mExchangePointName = null;

        // 交換特典　受入情報
        @SerializedName("exchange_in")
        private Exchange mExchangeIn = null;

        // 交換特典　送出情報
        @SerializedName("exchange_out")
        private Exchange mExchangeOut = null;

        /**
         * Null when the response has no "exchange_in" object. "exchange_out" is read on its own,
         * so either direction can be present without the other.
         */
        public Exchange getExchangeIn() {
            return mExchangeIn;
        }

        public Exchange getExchangeOut() {
            return mExchangeOut;
        }

        public String getExchangePointName() {
            return mExchangePointName;
        }

    }

	// 交換特典
	public class Exchange {

        // 受入X
        @SerializedName("exchange_rate_x")
        private String mExchangeRateInflowX = null;

        // 変換ポイント
        @SerializedName("exchange_rate_point")
        private String mExchangeRatePoint = null;

        // 送出Y
        @SerializedName("exchange_rate_y")
        private String mExchangeRateOutflowY = null;

        // 交換単位（条件付き）
        @SerializedName("exchange_rate_interchange_unit_proviso")
        private String mExchangeRateInterchangeUnitProviso = null;

        // 交換単位（回数）
        @SerializedName("exchange_rate_interchange_unit_cycle")
        private String mExchangeRateInterchangeUnitCycle = null;

        // 特典　案内
        @SerializedName("exchange_rate_notice")
        private String mExchangeRateNotice = null;

        // 特典レート（条件付き）
        @SerializedName("exchange_rexchange_rate_proviso")
        private String mExchangeRateProviso = null;

        // 特典レート（条件付き）　注意事項
        @SerializedName("exchange_rexchange_rate_proviso_notice")
        private String mExchangeRateProvisoNotice = null;

        // アプリ起動情報
        @SerializedName("application_protocol")
        private ApplicationProtocol mApplicationProtocolExchange = null;

        // 特記事項
        @SerializedName("notes_list")
        private NotesList mNotesListExchange = null;

        public ApplicationProtocol getApplicationProtocolExchange() {
            return mApplicationProtocolExchange;
        }

        /**
         * Exchange rates are kept as Strings, not numbers. Numeric use needs parsing, and a
         * non-numeric value makes Integer.parseInt throw NumberFormatException.
         */
        public String getExchangeRateInflowX() {
            return mExchangeRateInflowX;
        }

        public String getExchangeRateInterchangeUnitCycle() {
            return mExchangeRateInterchangeUnitCycle;
        }

        public String getExchangeRateInterchangeUnitProviso() {
            return mExchangeRateInterchangeUnitProviso;
        }

        public String getExchangeRateNotice() {
            return mExchangeRateNotice;
        }

        public String getExchangeRateOutflowY() {
            return mExchangeRateOutflowY;
        }

        public String getExchangeRatePoint() {
            return mExchangeRatePoint;
        }

        /**
         * Bound to the key spelled "exchange_rexchange_rate_proviso". Gson matches keys by exact
         * spelling, so the JSON must use this same text for the value to be filled.
         */
        public String getExchangeRateProviso() {
            return mExchangeRateProviso;
        }

        /**
         * Read from "exchange_rexchange_rate_proviso_notice". The same exact-spelling rule applies
         * to this key.
         */
        public String getExchangeRateProvisoNotice() {
            return mExchangeRateProvisoNotice;
        }

        /**
         * Returns this direction's own notes list. The inbound and outbound Exchange objects each
         * hold a separate one.
         */
        public NotesList getNotesListExchange() {
            return mNotesListExchange;
        }
    }

	// クーポン特典
	public class CouponBenefitsInfo {

        // 特記事項
        @SerializedName("notes_list")
        private NotesList mNotesList = null;

        /**
         * Only member of the coupon section. A coupon block with no "notes_list" gives an object
         * whose getter returns null.
         */
        public NotesList getNotesList() {
            return mNotesList;
        }
    }

    /**
     * Returns the shared common block, or null when the response lacks "common".
     */
    public Common getCommon() {
        return mCommon;
    }

    /**
     * Returns the model's live list, not a copy, so changes a caller makes are seen by every other
     * reader. The ArrayList created at the field keeps this non-null when the key is absent, but
     * an explicit JSON null sets it to null.
     */
    public List<AffiliatedStoreList> getAffiliatedStoreList() {
        return mAffiliatedStoreList;
    }

    // 表示アピール情報
    public class AppealMessage {

        // アピールメッセージ１
        @SerializedName("appeal_message1")
        private String mAppealMessage1 = null;

        // アピールメッセージ２
        @SerializedName("appeal_message2")
        private String mAppealMessage2 = null;

        /**
         * The two appeal strings are read from separate keys, and either one can be null without
         * the other.
         */
        public String getAppealMessage1() {
            return mAppealMessage1;
        }

        public String getAppealMessage2() {
            return mAppealMessage2;
        }
    }

    // 加盟店区分情報
    public class Classification {

        // 加盟店カテゴリID
        @SerializedName("store_category_id")
        private String mStoreCategoryId = null;

        // モバイルカード利用有無
        @SerializedName("store_mobile_card_flag")
        private String mStoreMobileCardFlag = null;

        // 加盟店キーワード
        @SerializedName("store_keyword")
        private String mStoreKeyword = null;

        // 加盟店種別
        @SerializedName("store_kind")
        private List<String> mStoreKind = null;

        // アイコン種別（貯める）
        @SerializedName("accumurate_icon_type")
        private List<String> mAccumulateIcoType = null;

        // アイコン種別（使う）
        @SerializedName("use_icon_type")
        private List<String> mUseIcoType = null;

        // 店舗タイプ
        @SerializedName("store_type")
        private List<String> mStoreType = null;

        // 対象
        @SerializedName("target")
        private List<String> mTarget = null;

        // サービス種別
        @SerializedName("service_type")
        private List<String> mServiceType = null;

        // 加盟店サービス種別
        @SerializedName("store_service_type")
        private List<String> mStoreServiceType = null;

        /**
         * Read from the key spelled "accumurate_icon_type". Like the other List fields here, it is
         * null when the key is absent and empty for an empty JSON array.
         */
        public List<String> getAccumulateIcoType() {
            return mAccumulateIcoType;
        }

        public List<String> getServiceType() {
            return mServiceType;
        }

        /**
         * The category id is kept as text even if it looks numeric, so compare it as a string.
         */
        public String getStoreCategoryId() {
            return mStoreCategoryId;
        }

        public String getStoreKeyword() {
            return mStoreKeyword;
        }

        /**
         * Returns the model's own list of store kinds; changes made through it change this model.
         */
        public List<String> getStoreKind() {
            return mStoreKind;
        }

        /**
         * The mobile-card flag is held as a String, not a boolean, so callers compare its text.
         */
        public String getStoreMobileCardFlag() {
            return mStoreMobileCardFlag;
        }

        public List<String> getStoreServiceType() {
            return mStoreServiceType;
        }

        public List<String> getStoreType() {
            return mStoreType;
        }

        public List<String> getTarget() {
            return mTarget;
        }

        /**
         * Use-side icon types, the counterpart of getAccumulateIcoType. Each list is parsed on its
         * own, so one can be null while the other is filled.
         */
        public List<String> getUseIcoType() {
            return mUseIcoType;
        }
    }


}
