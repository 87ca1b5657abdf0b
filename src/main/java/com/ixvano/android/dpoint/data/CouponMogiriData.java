/*
 * Tracks how far a coupon has been used and turns that into display choices: remaining-count text,
 * a typeface, and visibility for the used-up stamp and related views. Only a limited-type coupon
 * can be used up. Its state comes from a use flag, a maximum count and a used count, all kept as
 * strings and parsed when read. Instances come from ContentValues plus a separately supplied
 * coupon kind, or from a Parcel.
 */
package com.ixvano.android.dpoint.data;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.enumerate.CouponType;

import util.NumberFormatter;

public class CouponMogiriData implements Parcelable {
    private final String couponId;
    private final String couponKind;
    private final String useFlag;
    private final String useMaxNum;
    private final String useNum;
    private final String couponType;
    private final String paidFlag;

    /**
     * クーポンの利用状況文字列を返す
     *
     * @param context コンテキスト
     * @return クーポンの利用状況文字列
     */
    public String getUseNumText(Context context) {
        // Shows the used text when the coupon is used up or the maximum is 0; otherwise it formats
        // the remaining count into the resource string. For example, max "3" and used "1" give 2.
        if (isUsedUp() || getUseMaxCount() == 0) {
            return context.getString(R.string.coupon_info_used_num_text);
        }
        String useNumText = context.getString(R.string.coupon_info_use_num_text);
        return String.format(useNumText, getUseMaxCount() - getUseCount());
    }

    /**
     * 利用状況用の書体を返す
     *
     * @param context コンテキスト
     * @param text クーポンの利用状況文字列
     * @return 利用状況用の書体
     */
    public Typeface getUseNumTypeface(Context context, String text) {
        // Decides by comparing the text with the used string, so pass the result of getUseNumText:
        // the used text gets the regular face and any count gets bold.
        return (TextUtils.equals(text, context.getString(R.string.coupon_info_used_num_text)))
                ? Typeface.DEFAULT
                : Typeface.DEFAULT_BOLD;
    }

    /**
     * クーポン種別が「期間限定クーポン」かを判定する
     *
     * @return true:期間限定クーポン、false: その他のクーポン
     */
    public boolean isLimitedType() {
        if (!TextUtils.isEmpty(couponKind)) {
            return CouponType.COUPON_TYPE_LIMITED.getValue().equals(couponKind);
        }
        return false;
    }

    /**
     * クーポンの利用しきりフラグを判定する
     *
     * @return true: クーポンの利用しきり、false: クーポンの利用しきり以外
     */
    public boolean isUsedUp() {
        // Checks run in order: a non-limited kind is never used up; an empty use flag or empty
        // maximum counts as used up; flag "0" counts as used up. Otherwise it is used up when max
        // minus used is 0 or less, so max 5 with 5 used gives true.
        if (!isLimitedType()) {
            // 期間限定クーポンではない場合は未達とする
            return false;
        }

        if (TextUtils.isEmpty(useFlag) || TextUtils.isEmpty(useMaxNum)) {
            // 必須パラメータが空の場合は利用しきりとする
            return true;
        }

        if ("0".equals(useFlag)) {
            // 利用フラグが"0"の場合は利用しきりとする
            return true;
        }

        return (getUseMaxCount() - getUseCount() <= 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.couponId);
        dest.writeString(this.couponKind);
        dest.writeString(this.useFlag);
        dest.writeString(this.useMaxNum);
        dest.writeString(this.useNum);
        dest.writeString(this.couponType);
        dest.writeString(this.paidFlag);
    }

    public static final Parcelable.Creator<CouponMogiriData> CREATOR = new Creator<CouponMogiriData>() {
        @Override
        public CouponMogiriData createFromParcel(Parcel in) {
            return new CouponMogiriData(in);
        }

        @Override
        public CouponMogiriData[] newArray(int size) {
            return new CouponMogiriData[size];
        }
    };

    /**
     * The coupon kind comes from the argument, not from the ContentValues; the other fields come
     * from fixed column keys.
     */
    CouponMogiriData(ContentValues values, String couponKind) {
        this.couponId = values.getAsString("coupon_id");
        this.couponKind = couponKind;
        this.useFlag = values.getAsString("coupon_use_flg");
        this.useMaxNum = values.getAsString("coupon_use_max_num");
        this.useNum = values.getAsString("coupon_use_num");
        this.couponType = values.getAsString("coupon_type");
        this.paidFlag = values.getAsString("paid_flg");
    }

    /**
     * Reads the seven strings in the same order writeToParcel writes them.
     */
    private CouponMogiriData(Parcel in) {
        this.couponId = in.readString();
        this.couponKind = in.readString();
        this.useFlag = in.readString();
        this.useMaxNum = in.readString();
        this.useNum = in.readString();
        this.couponType = in.readString();
        this.paidFlag = in.readString();
    }

    private int getUseMaxCount() {
        return NumberFormatter.parseInt(useMaxNum);
    }

    private int getUseCount() {
        return NumberFormatter.parseInt(useNum);
    }

    public String getCouponId() {
        return this.couponId;
    }

    public String getCouponType() {
        return this.couponType;
    }

    /**
     * クーポンの利用状況文字列の表示状態を返す
     *
     * @param context Context
     * @param text クーポンの利用状況文字列
     * @return 表示状態
     */
    public int getUsedNumVisibility(Context context, String text){
        // Hides the count view when the text equals the used string, and shows it for any other
        // text.
        return (TextUtils.equals(text, context.getString(R.string.coupon_info_used_num_text)))
                ? View.GONE : View.VISIBLE;
    }

    public int getMogiriVisibility() {
        // The stamp is shown only when isUsedUp is true; getUsableVisibility returns the opposite,
        // so exactly one of the two views is visible.
        return isUsedUp() ? View.VISIBLE : View.GONE;
    }

    public int getLimitedTypeVisibility() {
        return isLimitedType() ? View.VISIBLE : View.GONE;
    }

    public int getUsableVisibility() {
        return isUsedUp() ? View.GONE : View.VISIBLE;
    }

    public String getPaidFlag() {
        return this.paidFlag;
    }
}
