/*
 * Holds the display data for one coupon as mostly nullable strings, plus a presentation type and
 * two tax-text types. It turns them into text and View visibility values for the UI. Several
 * methods derive state from the strings: isExpiredAt parses the expiry value, isLimitReached
 * combines the coupon type, limit, stock and sold counts, and getResourceKey joins the category
 * and icon codes. Price strings go through the same yen formatting as FavoriteCouponInfoData. The
 * enums are written to a Parcel as strings and converted back when read.
 */
package com.ixvano.android.dpointsdk.datamanager;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpoint.enumerate.CouponType;
import com.ixvano.android.dpointsdk.model.PresentationType;
import com.ixvano.android.dpoint.enumerate.TaxTextType;
import util.NumberFormatter;

import java.text.NumberFormat;
import java.util.Locale;

public class SdkCouponPresentationData implements Parcelable {
    private final @Nullable String title;
    private final @Nullable String description;
    private final @NonNull PresentationType type;
    private final @Nullable String caption;
    private final @Nullable String numberSuffix;
    private final @Nullable String couponNumber;
    private final @Nullable String usageNote;
    private final @Nullable String price;
    private final @Nullable String unit;
    private final @Nullable String priceTax;
    private final @NonNull TaxTextType priceTaxType;
    private final @Nullable String taxLabel;
    private final @Nullable String basePrice;
    private final @NonNull TaxTextType basePriceTaxType;
    private final @Nullable String subLabel;
    /**
     * Compared with "1" by isEnabled using equals on this field, so a null value throws
     * NullPointerException there.
     */
    private final String enabled;
    private final @Nullable String note;
    private final @Nullable String detail;
    private final @Nullable String exclusion;
    private final @Nullable String validity;
    /**
     * Parsed on each call by getExpiryMillis; it is compared with a caller-supplied long and is
     * not stored as a number.
     */
    private final @Nullable String expiryValue;
    private final @Nullable String couponType;
    private final @Nullable String limit;
    private final @Nullable String stockCount;
    private final @Nullable String soldCount;
    private final String categoryCode;
    private final String iconCode;

    /**
     * Returns "" for null so bindings get a non-null string, while getValidityVisibility hides the
     * view for both null and "".
     */
    public @NonNull String getValidity() {
        return validity == null ? "" : validity;
    }

    public int getValidityVisibility() {
        return !TextUtils.isEmpty(this.validity) ? View.VISIBLE : View.GONE;
    }

    public @Nullable String getNote() {
        return note;
    }

    public int getNoteVisibility() {
        return !TextUtils.isEmpty(this.note) ? View.VISIBLE : View.GONE;
    }

    public @Nullable String getExclusion() {
        return exclusion;
    }

    public @Nullable String getDetail() {
        return detail;
    }

    public @NonNull TaxTextType getBasePriceTaxType() {
        return basePriceTaxType;
    }

    public @Nullable String getSubLabel() {
        return subLabel;
    }

    public @NonNull TaxTextType getPriceTaxType() {
        return priceTaxType;
    }


    public @Nullable String getTaxLabel() {
        return this.taxLabel;
    }

    /**
     * Both null and "" map to "", and getUsageNoteVisibility uses the same emptiness test, so the
     * text and its visibility always agree.
     */
    public @NonNull String getUsageNote() {
        return TextUtils.isEmpty(this.usageNote) ? "" : this.usageNote;
    }

    public int getUsageNoteVisibility() {
        return TextUtils.isEmpty(this.usageNote) ? View.GONE : View.VISIBLE;
    }

    public @NonNull String getCaption() {
        return TextUtils.isEmpty(this.caption) ? "" : this.caption;
    }

    public int getCaptionVisibility() {
        return TextUtils.isEmpty(this.caption) ? View.GONE : View.VISIBLE;
    }

    public boolean isEnabled() {
        return this.enabled.equals("1");
    }

    /**
     * 期限値を取得する。未設定なら最大値、数値でなければ -1 を返す。
     */
    @NonNull
    private Long getExpiryMillis() {
        // An empty expiry gives Long.MAX_VALUE, which no millis value exceeds, so isExpiredAt is
        // false for every input.
        if (TextUtils.isEmpty(this.expiryValue)) {
            return Long.MAX_VALUE;
        } else {
            try {
                return Long.parseLong(this.expiryValue);
            } catch (NumberFormatException e) {
                return -1L;
            }
        }
    }

    /**
     * Expired only when the expiry is strictly less than millis. With an expiry of "1000", millis
     * 2000 gives true and millis 1000 gives false; an expiry that is not a number gives -1, which
     * is expired for any millis of 0 or more.
     */
    public boolean isExpiredAt(long millis) {
        return this.getExpiryMillis().compareTo(Long.valueOf(millis)) < 0;
    }

    /**
     * False for a null or empty coupon type; otherwise an exact match against the value of
     * COUPON_TYPE_LIMITED.
     */
    public boolean isLimited() {
        if (!TextUtils.isEmpty(this.couponType)) {
            return CouponType.COUPON_TYPE_LIMITED.getValue().equals(this.couponType);
        } else {
            return false;
        }
    }

    /**
     * A coupon that is not limited is never reached. A limited coupon counts as reached when the
     * limit is empty or "0", or when either count is missing; otherwise it is reached when sold is
     * at least stock. For example, stock "10" with sold "10" gives true, and sold "9" gives false.
     */
    public boolean isLimitReached() {
        if (!this.isLimited()) {
            return false;
        }

        if (TextUtils.isEmpty(this.limit)) {
            return true;
        }
        if ("0".equals(this.limit)) {
            return true;
        }

        if (TextUtils.isEmpty(this.stockCount) || TextUtils.isEmpty(this.soldCount)) {
            return true;
        }

        // The counts are parsed only after both passed the emptiness check above.
        final int stockCount = this.getStockCount();
        return this.getSoldCount() >= stockCount;
    }

    public boolean hasBasePrice() {
        return !TextUtils.isEmpty(this.basePrice);
    }

    public boolean hasPriceTax() {
        return !TextUtils.isEmpty(this.priceTax);
    }

    /**
     * Both tax-type checks compare against NOT_TAX_TEXT only, so every other TaxTextType counts as
     * present.
     */
    public boolean hasBasePriceTaxType() {
        return this.basePriceTaxType != TaxTextType.NOT_TAX_TEXT;
    }

    public boolean hasPriceTaxType() {
        return this.priceTaxType != TaxTextType.NOT_TAX_TEXT;
    }


    public @Nullable String getFormattedBasePrice() {
        return this.formatPrice(this.basePrice);
    }
    public @Nullable String getFormattedPriceTax() {
        return this.formatPrice(this.priceTax);
    }

    /**
     * Same rules as FavoriteCouponInfoData.formatPrice: null for empty, yen with Japanese grouping
     * for all digits, other text as is.
     */
    private @Nullable String formatPrice(final @Nullable String rawPrice) {
        if (TextUtils.isEmpty(rawPrice)) {
            return null;
        } else if (TextUtils.isDigitsOnly(rawPrice)) {
            return "\u00A5" + NumberFormat.getNumberInstance(Locale.JAPAN).format(Long.parseLong(rawPrice));
        } else {
            return rawPrice;
        }
    }

    /**
     * Joins the coupon number, a mid text taken from the string resources and the suffix, with an
     * empty or null suffix left out.
     */
    @Nullable
    public String buildCouponNumber(Context context) {
        // Because this is string concatenation, a null couponNumber appears as the text "null"
        // rather than making the result null; getCouponNumberVisibility hides the view in that
        // case.
        return this.couponNumber +
                context.getString(R.string.sdk_coupon_presentation_coupon_number_mid_text) +
                (TextUtils.isEmpty(this.numberSuffix) ? "" : this.numberSuffix);
    }

    public int getCouponNumberVisibility() {
        return TextUtils.isEmpty(this.couponNumber) ? View.GONE : View.VISIBLE;
    }

    private int getStockCount() {
        return NumberFormatter.parseInt(this.stockCount);
    }

    private int getSoldCount() {
        return NumberFormatter.parseInt(this.soldCount);
    }

    public @Nullable String getTitle() {
        return title;
    }


    public @Nullable String getPrice() {
        return price;
    }


    /**
     * Hidden only when both caption and coupon number are empty; either one being present shows
     * the summary.
     */
    public int getSummaryVisibility() {
        return TextUtils.isEmpty(this.caption) && TextUtils.isEmpty(this.couponNumber) ?
                View.GONE :
                View.VISIBLE;
    }

    public @Nullable String getUnit() {
        return this.unit;
    }

    public int getUnitVisibility() {
        return TextUtils.isEmpty(this.unit) ? View.GONE : View.VISIBLE;
    }

    public @NonNull CouponType getCouponType() {
        return CouponType.fromValue(this.couponType);
    }

    public @NonNull String getCategoryCode() {
        return this.categoryCode;
    }

    /**
     * Returns null when either code is empty. Otherwise it drops the first three characters of
     * iconCode: category "ab" with icon "12345" gives "ab_45", and an icon of three characters or
     * fewer gives "ab_".
     */
    public String getResourceKey() {
        if (!TextUtils.isEmpty(this.categoryCode) && !TextUtils.isEmpty(this.iconCode)) {
            return this.categoryCode + "_" + this.iconCode.substring(Math.min(3, this.iconCode.length()));
        } else {
            return null;
        }
    }

    public @NonNull PresentationType getType() {
        return type;
    }

    public @Nullable String getDescription() {
        return description;
    }

    public int getLimitedVisibility() {
        return this.isLimited() ? View.VISIBLE : View.GONE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        // The type is written by enum name and read back with valueOf, so renaming a
        // PresentationType constant breaks reading Parcels written before the rename.
        dest.writeString(type.name());
        dest.writeString(caption);
        dest.writeString(numberSuffix);
        dest.writeString(couponNumber);
        dest.writeString(usageNote);
        dest.writeString(price);
        dest.writeString(unit);
        dest.writeString(priceTax);
        // The tax types are written as their ordinal in decimal text, and the Parcel constructor
        // passes that text to TaxTextType.fromValue.
        dest.writeString(Integer.toString(priceTaxType.ordinal()));
        dest.writeString(taxLabel);
        dest.writeString(basePrice);
        dest.writeString(Integer.toString(basePriceTaxType.ordinal()));
        dest.writeString(subLabel);
        dest.writeString(enabled);
        dest.writeString(note);
        dest.writeString(detail);
        dest.writeString(exclusion);
        dest.writeString(validity);
        dest.writeString(expiryValue);
        dest.writeString(couponType);
        dest.writeString(limit);
        dest.writeString(stockCount);
        dest.writeString(soldCount);
        dest.writeString(categoryCode);
        dest.writeString(iconCode);
    }

    public @NonNull String getIconCode() {
        return this.iconCode;
    }

    public SdkCouponPresentationData(@Nullable String title, @Nullable String description, @NonNull PresentationType type,
                                     @Nullable String caption, @Nullable String numberSuffix,
                                     @Nullable String couponNumber, @Nullable String usageNote,
                                     @Nullable String price, @Nullable String unit,
                                     @Nullable String priceTax, @NonNull TaxTextType priceTaxType,
                                     @Nullable String taxLabel, @Nullable String basePrice,
                                     @NonNull TaxTextType basePriceTaxType, @Nullable String subLabel,
                                     String enabled, @Nullable String note, @Nullable String detail,
                                     @Nullable String exclusion, @Nullable String validity,
                                     @Nullable String expiryValue,
                                     @NonNull String couponType, @NonNull String limit,
                                     @Nullable String stockCount, @NonNull String soldCount,
                                     @NonNull String categoryCode, @NonNull String iconCode) {
        this.title = title;
        this.description = description;
        this.type = type;
        this.caption = caption;
        this.numberSuffix = numberSuffix;
        this.couponNumber = couponNumber;
        this.usageNote = usageNote;
        this.price = price;
        this.unit = unit;
        this.priceTax = priceTax;
        this.priceTaxType = priceTaxType;
        this.taxLabel = taxLabel;
        this.basePrice = basePrice;
        this.basePriceTaxType = basePriceTaxType;
        this.subLabel = subLabel;
        this.enabled = enabled;
        this.note = note;
        this.detail = detail;
        this.exclusion = exclusion;
        this.validity = validity;
        this.expiryValue = expiryValue;
        this.couponType = couponType;
        this.limit = limit;
        this.stockCount = stockCount;
        this.soldCount = soldCount;
        this.categoryCode = categoryCode;
        this.iconCode = iconCode;
    }

    private SdkCouponPresentationData(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
        // Reads follow the same order as writeToParcel; each slot must match its type, or every
        // later field shifts.
        this.type = PresentationType.valueOf(in.readString());
        this.caption = in.readString();
        this.numberSuffix = in.readString();
        this.couponNumber = in.readString();
        this.usageNote = in.readString();
        this.price = in.readString();
        this.unit = in.readString();
        this.priceTax = in.readString();
        this.priceTaxType = TaxTextType.fromValue(in.readString());
        this.taxLabel = in.readString();
        this.basePrice = in.readString();
        this.basePriceTaxType = TaxTextType.fromValue(in.readString());
        this.subLabel = in.readString();
        this.enabled = in.readString();
        this.note = in.readString();
        this.detail = in.readString();
        this.exclusion = in.readString();
        this.validity = in.readString();
        this.expiryValue = in.readString();
        this.couponType = in.readString();
        this.limit = in.readString();
        this.stockCount = in.readString();
        this.soldCount = in.readString();
        this.categoryCode = in.readString();
        this.iconCode = in.readString();
    }

    public static final Creator<SdkCouponPresentationData> CREATOR = new Creator<SdkCouponPresentationData>() {
        @Override
        public SdkCouponPresentationData createFromParcel(Parcel source) {
            return new SdkCouponPresentationData(source);
        }

        @Override
        public SdkCouponPresentationData[] newArray(int size) {
            return new SdkCouponPresentationData[size];
        }
    };
}
