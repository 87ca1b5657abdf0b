/*
 * Holds a coupon's price details: the price before and after the coupon, tax type and tax text for
 * each, and a strike-through flag. It is built from ContentValues keys or from a Parcel. Prices
 * are formatted for display only when read: an all-digit value becomes a yen amount with grouping,
 * and any other value is shown as stored.
 */
package com.ixvano.android.dpoint.data;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixvano.android.dpoint.enumerate.TaxTextType;

import java.text.NumberFormat;
import java.util.Locale;

public class CouponDescriptionData implements Parcelable {
    private final String priceBeforeCoupon;
    private final TaxTextType taxBefore;
    private final String taxBeforeText;
    private final String couponPrice;
    private final TaxTextType taxAfter;
    private final String taxAfterText;
    private final String cancelLineFlag;

    /**
     * Null or empty gives null. An all-digit value is grouped with Japanese number formatting and
     * prefixed with the yen sign, so "12800" becomes "¥12,800". Anything else, such as "500円", is
     * returned unchanged. A digit string too long for a long makes parseLong throw
     * NumberFormatException.
     */
    private String formatPrice(String priceStr) {
        if (TextUtils.isEmpty(priceStr)) {
            return null;
        }
        if (TextUtils.isDigitsOnly(priceStr)) {
            long price = Long.parseLong(priceStr);
            NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.JAPAN);
            return '\u00A5' + numberFormat.format(price);
        } else {
            return priceStr;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.priceBeforeCoupon);
        // Each tax type is written as the decimal string of its ordinal and read back through
        // TaxTextType.fromValue; both tax types must be non-null here, or ordinal() throws.
        dest.writeString(Integer.toString(this.taxBefore.ordinal()));
        dest.writeString(this.taxBeforeText);
        dest.writeString(this.couponPrice);
        dest.writeString(Integer.toString(this.taxAfter.ordinal()));
        dest.writeString(this.taxAfterText);
        dest.writeString(this.cancelLineFlag);
    }

    public static final Parcelable.Creator<CouponDescriptionData> CREATOR = new Creator<CouponDescriptionData>() {
        @Override
        public CouponDescriptionData createFromParcel(Parcel in) {
            return new CouponDescriptionData(in);
        }

        @Override
        public CouponDescriptionData[] newArray(int size) {
            return new CouponDescriptionData[size];
        }
    };

    /**
     * Reads fixed column keys; a missing key gives null for that string and whatever
     * TaxTextType.fromValue returns for null.
     */
    CouponDescriptionData(ContentValues values) {
        this.priceBeforeCoupon = values.getAsString("coupon_before_application");
        this.taxBefore = TaxTextType.fromValue(values.getAsString("tax_before_application"));
        this.taxBeforeText = values.getAsString("tax_before_application_text");
        this.couponPrice = values.getAsString("coupon_price");
        this.taxAfter = TaxTextType.fromValue(values.getAsString("tax_after_application"));
        this.taxAfterText = values.getAsString("tax_after_application_text");
        this.cancelLineFlag = values.getAsString("cancel_line_flag");
    }

    /**
     * Reads in the same order writeToParcel writes; the three strings after each price must stay
     * in step.
     */
    private CouponDescriptionData(Parcel in) {
        this.priceBeforeCoupon = in.readString();
        this.taxBefore = TaxTextType.fromValue(in.readString());
        this.taxBeforeText = in.readString();
        this.couponPrice = in.readString();
        this.taxAfter = TaxTextType.fromValue(in.readString());
        this.taxAfterText = in.readString();
        this.cancelLineFlag = in.readString();
    }

    /**
     * クーポン適用後の値を表示用に加工して返す。
     * @return null: 適用後の値を表示していない場合、それ以外：適用後の値を表示用に加工して返す。
     */
    public String getCouponPriceText() {
        return formatPrice(couponPrice);
    }

    /**
     * クーポン適用前の値を表示用に加工して返す。
     * @return null: 適用前の値を表示していない場合、それ以外：適用前の値を表示用に加工して返す。
     */
    public String getPriceBeforeCouponText() {
        return formatPrice(priceBeforeCoupon);
    }

    public TaxTextType getTaxAfter() {
        return this.taxAfter;
    }

    public TaxTextType getTaxBefore() {
        return this.taxBefore;
    }

    public String getTaxBeforeText() {
        return this.taxBeforeText;
    }

    public String getTaxAfterText() {
        return this.taxAfterText;
    }

    /**
     * 取り消し線の指定がない場合は false を返す
     * @return 未設定: false、"1": true、それ以外: false
     */
    public boolean isCancelLine() {
        return "1".equals(this.cancelLineFlag);
    }

    /**
     * True for any non-empty text, numeric or not, so a non-numeric price still counts as present.
     */
    public boolean hasCouponPrice() {
        return !TextUtils.isEmpty(couponPrice);
    }

    public boolean hasPriceBeforeCoupon() {
        return !TextUtils.isEmpty(priceBeforeCoupon);
    }

    public boolean hasTaxAfter() {
        // NOT_TAX_TEXT marks a price with no tax label to show.
        return taxAfter != TaxTextType.NOT_TAX_TEXT;
    }

    public boolean hasTaxBefore() {
        return taxBefore != TaxTextType.NOT_TAX_TEXT;
    }
}
