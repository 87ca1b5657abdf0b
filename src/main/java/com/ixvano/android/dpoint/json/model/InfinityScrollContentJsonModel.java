/*
 * Holds one item of infinite-scroll content as Gson maps it from JSON. Nested Layout, Control,
 * Analytics and ImpClick objects carry the display, link, tracking and impression/click data. A
 * few fields outside the JSON mapping are filled by setters afterwards. Layout turns its strings
 * into Android View visibility constants for binding, and keeps label and child-block state that
 * is set from outside. PaymentIcons needs setPaymentIconInfo to run with the store service type
 * list before its icon resource and URL getters return anything other than their defaults of 0 and
 * null.
 */
package com.ixvano.android.dpoint.json.model;

import android.text.TextUtils;
import android.view.View;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.enumerate.StoreServiceType;

import java.util.ArrayList;
import java.util.List;

import entity.StoreServiceTypeInfo;

import com.google.gson.annotations.SerializedName;

/**
 * The nested classes are all static, so Gson can build each one without an enclosing instance.
 */
public class InfinityScrollContentJsonModel {
    /**
     * Date format for JsonModel mapping
     */
    public static final String JSON_MODEL_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Date format for JsonModel mapping, used to build DateTimeFormatter conversion candidates
     */
    public static final String JSON_MODEL_DATE_FORMAT_FOR_DATETIMEFORMATTER
            = "uuuu-MM-dd HH:mm:ss";

    /**
     * Null when the JSON has no layout object; getLayout returns it unchecked, so callers must
     * test for null before reading its fields.
     */
    @SerializedName("layout")
    private Layout mLayout;

    @SerializedName("control")
    private Control mControl;

    /**
     * Not annotated, like mLocalCouponType and mSydadorTaskId; in this class each is assigned only
     * by its own setter.
     */
    private String mLocalCouponFlg;

    private String mLocalCouponType;

    @SerializedName("analytics")
    private Analytics mAnalytics;

    private String mSydadorTaskId;

    /**
     * Visibility getters map null or empty strings to GONE. Point and description use INVISIBLE
     * instead when a local coupon is shown, which keeps their space in the layout. The derived
     * fields after the JSON ones are not read from JSON and stay null or false until their setters
     * run.
     */
    public static class Layout {
        @SerializedName("picUrl")
        private String mPicUrl;

        @SerializedName("icon")
        private String mIcon;

        @SerializedName("title")
        private String mTitle;

        @SerializedName("date")
        private String mDate;

        @SerializedName("description")
        private String mDescription;

        @SerializedName("point")
        private String mPoint;

        @SerializedName("price")
        private String mPrice;

        /**
         * Null when the JSON omits label; an empty JSON array maps to a zero-length array, which
         * getLabelVisibility still reports as VISIBLE because it checks only for null.
         */
        @SerializedName("label")
        private Label[] mLabel;

        /**
         * Null when absent; when present, its icon fields keep their defaults until
         * setPaymentIconInfo is called on it.
         */
        @SerializedName("paymentIcons")
        private PaymentIcons mPaymentIcons;

        /**
         * Filled only through setViewableLabel and handed back as the same list reference; null
         * until that setter is called.
         */
        private ArrayList<Label> mViewableLabel;

        /**
         * These three default to false and change only through the setters below, never from JSON.
         */
        private boolean mHasDateInChildBlock;
        private boolean mHasIconInChildBlock;
        private boolean mHasLabelInChildBlock;

        public String getPicUrl() {
            return mPicUrl;
        }

        public String getIcon() {
            return mIcon;
        }

        /**
         * TextUtils.isEmpty treats null and "" alike, so a missing or empty icon both give GONE;
         * any text gives VISIBLE.
         */
        public int getIconVisibility() {
            return TextUtils.isEmpty(getIcon()) ? View.GONE : View.VISIBLE;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getPoint() {
            return mPoint;
        }

        /**
         * Two-level rule: outside a local coupon the point is removed with GONE; for a local
         * coupon an empty point gives INVISIBLE, which keeps its space, and any text gives
         * VISIBLE. For example, isLocalCoupon true with a null point yields INVISIBLE.
         */
        public int getPointVisibility(final boolean isLocalCoupon) {
            if (!isLocalCoupon) {
                return View.GONE;
            }
            return TextUtils.isEmpty(getPoint()) ? View.INVISIBLE : View.VISIBLE;
        }

        public String getDate() {
            return mDate;
        }

        /**
         * Same rule as getIconVisibility: GONE for a null or empty date, VISIBLE otherwise.
         */
        public int getDateVisibility() {
            return TextUtils.isEmpty(getDate()) ? View.GONE : View.VISIBLE;
        }

        public String getDescription() {
            return mDescription;
        }

        /**
         * Same two-level rule as getPointVisibility, applied to the description.
         */
        public int getDescriptionVisibility(final boolean isLocalCoupon) {
            if (!isLocalCoupon) {
                return View.GONE;
            }
            return TextUtils.isEmpty(getDescription()) ? View.INVISIBLE : View.VISIBLE;
        }

        public Label[] getLabel() {
            return mLabel;
        }

        public PaymentIcons getPaymentIcons() {
            return mPaymentIcons;
        }

        public int getLabelVisibility() {
            return getLabel() == null ? View.GONE : View.VISIBLE;
        }

        public String getPrice() {
            return mPrice;
        }

        /**
         * Displayable label array
         */
        public ArrayList<Label> getViewableLabel() {
            return mViewableLabel;
        }

        /**
         * @return true:There is a date in the child block false:No date in the child block
         */
        public boolean hasDateInChildBlock() {
            return mHasDateInChildBlock;
        }

        /**
         * @return true:There is a label in the child block false:No label in the child block
         */
        public boolean hasLabelInChildBlock() {
            return mHasLabelInChildBlock;
        }

        /**
         * @return true:There is an icon in the child block false:No icon in the child block
         */
        public boolean hasIconInChildBlock() {
            return mHasIconInChildBlock;
        }

        /**
         * Does the child block have a date
         *
         * @param hasDateInChildBlock true:There is a date in the child block false:There is no date
         *                            in the child block
         */
        public void setHasDateInChildBlock(final boolean hasDateInChildBlock) {
            mHasDateInChildBlock = hasDateInChildBlock;
        }

        /**
         * Does the child block have a label
         *
         * @param hasLabelInChildBlock true:There are labels in the child block false:There is no
         *                             label in the child block
         */
        public void setHasLabelInChildBlock(final boolean hasLabelInChildBlock) {
            mHasLabelInChildBlock = hasLabelInChildBlock;
        }

        /**
         * Does the child block have an icon
         *
         * @param hasIconInChildBlock true:There is an icon in the child block false:There is no icon
         *                            in the child block
         */
        public void setHasIconInChildBlock(final boolean hasIconInChildBlock) {
            mHasIconInChildBlock = hasIconInChildBlock;
        }

        /**
         * @param viewableLabel Displayable label array
         */
        public void setViewableLabel(final ArrayList<Label> viewableLabel) {
            this.mViewableLabel = viewableLabel;
        }

        /**
         * Pairs the JSON colour strings with int colour codes that the JSON does not supply. The
         * int fields stay 0 until setBgColorCode or setFgColorCode is called. Nothing in this
         * class converts one form into the other.
         */
        public static class Label {
            @SerializedName("bgcolor")
            private String mBgColor;

            private int mBgColorCode;

            @SerializedName("fgcolor")
            private String mFgColor;

            private int mFgColorCode;

            @SerializedName("label")
            private String mLabel;

            public String getBgColor() {
                return mBgColor;
            }

            public int getBgColorCode() {
                return mBgColorCode;
            }

            public String getFgColor() {
                return mFgColor;
            }

            public int getFgColorCode() {
                return mFgColorCode;
            }

            public String getLabel() {
                return mLabel;
            }

            /**
             * The code value of the background color.
             */
            public void setBgColorCode(final int bgColorCode) {
                mBgColorCode = bgColorCode;
            }

            /**
             * The code value of the text color.
             */
            public void setFgColorCode(final int fgColorCode) {
                this.mFgColorCode = fgColorCode;
            }
        }
    }

    /**
     * Handles two parallel services, d POINT and d Payment, which setPaymentIconInfo runs through
     * the same steps. An availability flag picks the on or off icon, and a store service type code
     * picks which on or off icon that is.
     */
    public static class PaymentIcons {

        /**
         * These URLs stay null unless setPaymentIconInfo finds a StoreServiceTypeInfo entry
         * matching the service's code.
         */
        private String mDpointIconUrl = null;
        private String mDpayIconUrl = null;
        /**
        * Drawable resource of the d POINT icon
        */
        private int mDpointIconRes;
        /**
         * Drawable resource of the d Payment icon
         * */
        private int mDpayIconRes;
        /** Status information of d POINT */
        @SerializedName("dpointAvailability")
        private Boolean mDpointAvailability;
        /** d Payment Status Information */
        @SerializedName("dpayAvailability")
        private Boolean mDpayAvailability;
        /** Store Service Code for d POINT */
        @SerializedName("dpoint_store_service_type")
        private Integer mDpointStoreServiceType;
        /** Store Service Code for d Payment */
        @SerializedName("dpay_store_service_type")
        private Integer mDpayStoreServiceType;

        public Boolean getDpointAvailability() {
            return mDpointAvailability;
        }

        public int getDpointIconRes() {
            return mDpointIconRes;
        }

        public String getDpointIconUrl() {
            return mDpointIconUrl;
        }

        public Boolean getDpayAvailability() {
            return mDpayAvailability;
        }

        public int getDpayIconRes() {
            return mDpayIconRes;
        }
        public String getDpayIconUrl() {
            return mDpayIconUrl;
        }

        /**
         * Linear search returning the first entry, in list order, whose codes contain the type
         * written as a decimal string. For example, type 12 becomes "12" and matches an entry with
         * codes ["12"] but not one with ["012"]. Returns null for a null type or no match, and
         * entries with null codes are skipped. The list must be non-null whenever the type is
         * non-null, since it is iterated directly.
         */
        private StoreServiceTypeInfo getStoreServiceTypeData(
                final Integer storeServiceType
                , final List<StoreServiceTypeInfo> storeServiceTypeInfoList) {
            StoreServiceTypeInfo result = null;

            if (null != storeServiceType) {
                final String cd = String.valueOf(storeServiceType);
                for (final StoreServiceTypeInfo storeServiceTypeInfo
                        : storeServiceTypeInfoList) {
                    final List<String> codes = storeServiceTypeInfo.getCodes();
                    // Find the entry whose codes include the given type
                    if (null != codes && codes.contains(cd)) {
                        result = storeServiceTypeInfo;
                        // Breaking here keeps the first match when several entries share the same
                        // code.
                        break;
                    }
                }
            }

            return result;
        }

        /**
         * Set the images of the store payment icons
         * @param storeServiceTypeInfoArray Array of store service type information
         */
        public void setPaymentIconInfo(
                final List<StoreServiceTypeInfo> storeServiceTypeInfoArray) {

            // d POINT processing
            final StoreServiceType dPointStoreServiceTypeData
                    = StoreServiceType.fromCode(mDpointStoreServiceType);

            // The icon resource and the icon URL come from separate sources. The resource comes
            // from the StoreServiceType lookup, with a bundled drawable as fallback. The URL comes
            // from the matching list entry, or is null. So either one can fall back while the
            // other does not.
            final StoreServiceTypeInfo dPointStoreServiceTypeInfo
                    = getStoreServiceTypeData(
                            mDpointStoreServiceType, storeServiceTypeInfoArray);

            // A null availability, as when the JSON omits the key, counts as disabled and selects
            // the off icons; checking null first also avoids unboxing a null Boolean.
            final Boolean isDPointValid = mDpointAvailability;
            if (null != isDPointValid && isDPointValid) {
                // d POINT enabled
                if (null != dPointStoreServiceTypeData) {
                    // Uses the icon tied to the known StoreServiceType, and falls back to the
                    // generic d POINT on drawable only when that lookup gave null.
                    mDpointIconRes = dPointStoreServiceTypeData.getOnIconRes();
                } else {
                    mDpointIconRes = R.drawable.store_service_dpoint_icon_on;
                }
                // Example: available true and code 5 matched by a list entry gives that entry's on
                // URL; with no match the URL is null even though the resource above was still set.
                mDpointIconUrl = dPointStoreServiceTypeInfo != null
                        ? dPointStoreServiceTypeInfo.getOnIconUrl() : null;
            } else {
                // d POINT disabled
                if (null != dPointStoreServiceTypeData) {
                    mDpointIconRes = dPointStoreServiceTypeData.getOffIconRes();
                } else {
                    mDpointIconRes = R.drawable.store_service_dpoint_icon_off;
                }
                mDpointIconUrl = dPointStoreServiceTypeInfo != null
                        ? dPointStoreServiceTypeInfo.getOffIconUrl() : null;
            }

            // d Payment processing
            final StoreServiceType dPayStoreServiceTypeData
                    = StoreServiceType.fromCode(mDpayStoreServiceType);

            // Same sequence as for d POINT, using the d Payment code, flag and fallback drawables;
            // the two services' results do not affect each other.
            final StoreServiceTypeInfo dpayStoreServiceTypeInfo
                    = getStoreServiceTypeData(
                            mDpayStoreServiceType, storeServiceTypeInfoArray);

            // As for d POINT, a null flag selects the off icon and URL.
            final Boolean isDPayValid = mDpayAvailability;
            if (null != isDPayValid && isDPayValid) {
                // d Payment enabled
                if (null != dPayStoreServiceTypeData) {
                    mDpayIconRes = dPayStoreServiceTypeData.getOnIconRes();
                } else {
                    mDpayIconRes = R.drawable.store_service_d_pay_icon_on;
                }
                mDpayIconUrl = dpayStoreServiceTypeInfo != null
                        ? dpayStoreServiceTypeInfo.getOnIconUrl() : null;
            } else {
                // d Payment disabled
                if (null != dPayStoreServiceTypeData) {
                    mDpayIconRes = dPayStoreServiceTypeData.getOffIconRes();
                } else {
                    mDpayIconRes = R.drawable.store_service_d_pay_icon_off;
                }
                mDpayIconUrl = dpayStoreServiceTypeInfo != null
                        ? dpayStoreServiceTypeInfo.getOffIconUrl() : null;
            }
        }
    }

    /**
     * Link and placement data passed through unchanged; startDate and endDate stay raw strings and
     * are not parsed here. Order is a nullable Integer, so a missing value is null rather than 0.
     */
    public static class Control {
        @SerializedName("target")
        private String mTarget;

        @SerializedName("linkUrl")
        private String mLinkUrl;

        @SerializedName("linkType")
        private String mLinkType;

        @SerializedName("duplicate")
        private String mDuplicate;

        @SerializedName("placementId")
        private String mPlacementId;

        @SerializedName("startDate")
        private String mStartDate;

        @SerializedName("endDate")
        private String mEndDate;

        @SerializedName("couponId")
        private String mCouponId;

        @SerializedName("order")
        private Integer mOrder;

        public String getTarget() {
            return mTarget;
        }

        public String getLinkUrl() {
            return mLinkUrl;
        }

        public String getLinkType() {
            return mLinkType;
        }

        public String getDuplicate() {
            return mDuplicate;
        }

        public String getPlacementId() {
            return mPlacementId;
        }

        public String getStartDate() {
            return mStartDate;
        }

        public String getEndDate() {
            return mEndDate;
        }

        public String getCouponId() {
            return mCouponId;
        }

        public Integer getOrder() {
            return mOrder;
        }
    }

    /**
     * The JSON key cd_ISContentsKind maps to mIsContentsKind; both values are returned exactly as
     * read.
     */
    public static class Analytics {
        @SerializedName("cd_ISContentsKind")
        private String mIsContentsKind;

        @SerializedName("contentsId")
        private String mContentsId;

        public String getIsContentsKind() {
            return mIsContentsKind;
        }

        public String getContentsId() {
            return mContentsId;
        }
    }

    public String getSydadorTaskId() {
        return mSydadorTaskId;
    }

    public void setSydadorTaskId(final String sydadorTaskId) {
        mSydadorTaskId = sydadorTaskId;
    }

    public Analytics getAnalytics() {
        return mAnalytics;
    }

    /**
     * Returns null when the impClick object is absent, instead of throwing, so callers need no
     * separate check on getImpClick.
     */
    public String getImpUrl() {
        return getImpClick() == null ? null : getImpClick().getImpUrl();
    }

    /**
     * Same null handling as getImpUrl, for the click URL.
     */
    public String getClickUrl() {
        return getImpClick() == null ? null : getImpClick().getClickUrl();
    }

    public static class ImpClick {
        @SerializedName("impUrl")
        private String mImpUrl;

        @SerializedName("clickUrl")
        private String mClickUrl;

        public String getImpUrl() {
            return mImpUrl;
        }

        public String getClickUrl() {
            return mClickUrl;
        }
    }

    /**
     * Declared after the methods; Gson maps fields by their annotations, so the field's position
     * in the class has no effect.
     */
    @SerializedName("impClick")
    private ImpClick mImpClick;

    public Layout getLayout() {
        return mLayout;
    }

    public Control getControl() {
        return mControl;
    }

    public String getLocalCouponFlg() {
        // Returns an empty string if it is null.
        return mLocalCouponFlg == null ? "" : mLocalCouponFlg;
    }

    public String getLocalCouponType() {
        // Returns an empty string if it is null.
        return mLocalCouponType == null ? "" : mLocalCouponType;
    }

    public void setLocalCouponFlg(final String localCouponFlg) {
        mLocalCouponFlg = localCouponFlg;
    }

    public void setLocalCouponType(final String localCouponType) {
        mLocalCouponType = localCouponType;
    }

    public ImpClick getImpClick() {
        return mImpClick;
    }
}
