/*
 * Holds one favourite coupon's strings, its availability flag and optional presentation and terms
 * objects, and derives display values from them. The public constructor takes raw strings and
 * turns the availability string into a boolean. writeToParcel and the private Parcel constructor
 * rebuild an instance through CREATOR. getDisplayPrice formats the price as yen when it is all
 * digits and falls back to the valid-period text when the price is empty. The two price-visibility
 * methods use that display text to show exactly one of two views.
 */
package com.ixvano.android.dpointsdk.datamanager;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * お気に入りクーポン情報。
 */
public class FavoriteCouponInfoData implements Parcelable {
    private final String couponId;
    @Nullable
    private final String name;
    @Nullable
    private final String imageUrl;
    private final String code;
    private final String subtitle;
    private final String validPeriod;
    /**
     * True only when the constructor received the string "1"; in a Parcel it travels as a single
     * byte, 1 or 0.
     */
    private final boolean isAvailable;
    private final String detail;
    private final String price;
    @Nullable
    private final SdkCouponPresentationData presentationData;
    @Nullable
    private final SdkCouponTermsData termsData;
    private final String expiryDate;
    @Nullable
    private final String subInfo;
    @Nullable
    private final String extra;
    private final String label;
    private final String footer;

    public @Nullable String getName() {
        return name;
    }

    /**
     * サブタイトルを取得する。
     *
     * @return サブタイトル
     */
    public String getSubtitle() {
        return subtitle;
    }

    public @NonNull String getLabel() {
        return label;
    }

    public @Nullable SdkCouponPresentationData getPresentationData() {
        return presentationData;
    }

    public @Nullable SdkCouponTermsData getTermsData() {
        return termsData;
    }

    /**
     * クーポンの有効期限を取得する。
     *
     * @return 有効期限
     */
    public String getExpiryDate() {
        return expiryDate;
    }

    /**
     * クーポンが利用可能な期間を表す文字列を取得する。
     *
     * @return クーポンの利用期間
     */
    public String getValidPeriod() {
        return validPeriod;
    }

    public @Nullable String getImageUrl() {
        return imageUrl;
    }

    public @NonNull String getFooter() {
        return footer;
    }

    /**
     * Shows the price view when the display text is non-null and under 9 characters. For example,
     * "¥12,345" has 7 characters and is VISIBLE, while "¥1,234,567" has 10 and is GONE.
     */
    public int getPriceVisibility() {
        String price = getDisplayPrice();
        return price != null && price.length() < 9 ? View.VISIBLE : View.GONE;
    }

    /**
     * Exact complement of getPriceVisibility, so for any display text one of the two views is
     * VISIBLE and the other GONE; a null display text selects this one.
     */
    public int getPriceHiddenVisibility() {
        String price = getDisplayPrice();
        return price != null && price.length() < 9 ? View.GONE : View.VISIBLE;
    }

    /**
     * Returns null for null or empty input, a yen sign plus Japanese digit grouping for all-digit
     * input ("1500" becomes "¥1,500"), and any other text unchanged.
     */
    @Nullable
    private String formatPrice(final @Nullable String rawPrice) {
        if (TextUtils.isEmpty(rawPrice)) {
            return null;
        } else if (TextUtils.isDigitsOnly(rawPrice)) {
            // An all-digit string too large for a long makes Long.parseLong throw
            // NumberFormatException, and nothing here catches it.
            return "\u00A5" + NumberFormat.getNumberInstance(Locale.JAPAN).format(Long.parseLong(rawPrice));
        } else {
            return rawPrice;
        }
    }

    /**
     * A non-empty price never formats to null, so the result is null only when the price is empty
     * and validPeriod is null.
     */
    public String getDisplayPrice() {
        return !TextUtils.isEmpty(this.price) ?
                formatPrice(this.price) :
                getValidPeriod();
    }

    /**
     * クーポンのコードを取得する。
     *
     * @return コード
     */
    public String getCode() {
        return code;
    }


    /**
     * クーポンの追加情報を取得する。
     *
     * @return 追加情報
     */
    public @Nullable String getExtra() {
        return extra;
    }

    /**
     * クーポンの補助的な情報を取得する。
     */
    public @Nullable String getSubInfo() {
        return subInfo;
    }


    /**
     * クーポンIDを取得する。
     *
     * @return クーポンID
     */
    public String getCouponId() {
        return couponId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order, and the Parcel constructor must read them in the
        // same order; adding, removing or reordering one on either side shifts every later read.
        dest.writeString(couponId);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeString(code);
        dest.writeString(subtitle);
        dest.writeString(validPeriod);
        dest.writeByte((byte) (isAvailable ? 1 : 0));
        dest.writeString(detail);
        dest.writeString(price);
        dest.writeParcelable(presentationData, 0);
        dest.writeParcelable(termsData, 0);
        dest.writeString(expiryDate);
        dest.writeString(subInfo);
        dest.writeString(extra);
        dest.writeString(label);
        dest.writeString(footer);
    }

    /**
     * Android uses this to recreate instances from a Parcel; SdkCardInfoData also passes it in to
     * read its coupon list.
     */
    public static final Creator<FavoriteCouponInfoData> CREATOR = new Creator<FavoriteCouponInfoData>() {
        @Override
        public FavoriteCouponInfoData createFromParcel(Parcel source) {
            return new FavoriteCouponInfoData(source);
        }

        @Override
        public FavoriteCouponInfoData[] newArray(int size) {
            return new FavoriteCouponInfoData[size];
        }
    };

    public FavoriteCouponInfoData(String couponId, String subtitle, String validPeriod,
                                  @Nullable String name, @Nullable String imageUrl, String code,
                                  String available, String detail, String price,
                                  @Nullable SdkCouponPresentationData presentationData,
                                  @Nullable SdkCouponTermsData termsData,
                                  String expiryDate, @Nullable String subInfo, @Nullable String extra,
                                  String label, String footer) {
        this.couponId = couponId;
        this.name = name;
        this.imageUrl = imageUrl;
        this.code = code;
        this.subtitle = subtitle;
        this.validPeriod = validPeriod;
        // TextUtils.equals accepts null, so a null or any other value than "1" gives false.
        this.isAvailable = TextUtils.equals("1", available);
        this.detail = detail;
        this.price = price;
        this.presentationData = presentationData;
        this.termsData = termsData;
        this.expiryDate = expiryDate;
        this.subInfo = subInfo;
        this.extra = extra;
        this.label = label;
        this.footer = footer;
    }

    /**
     * Reads in the order writeToParcel writes. The availability byte counts as true for any
     * non-zero value.
     */
    private FavoriteCouponInfoData(Parcel in) {
        this.couponId = in.readString();
        this.name = in.readString();
        this.imageUrl = in.readString();
        this.code = in.readString();
        this.subtitle = in.readString();
        this.validPeriod = in.readString();
        this.isAvailable = in.readByte() != 0;
        this.detail = in.readString();
        this.price = in.readString();
        // The nested objects are read with their own class loaders so their CREATOR fields can be
        // found; either one may come back null.
        this.presentationData = in.readParcelable(SdkCouponPresentationData.class.getClassLoader());
        this.termsData = in.readParcelable(SdkCouponTermsData.class.getClassLoader());
        this.expiryDate = in.readString();
        this.subInfo = in.readString();
        this.extra = in.readString();
        this.label = in.readString();
        this.footer = in.readString();
    }
}
