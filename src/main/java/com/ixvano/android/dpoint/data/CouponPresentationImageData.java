/*
 * Holds the image and coupon code part of a coupon presentation. It combines a coupon detail row
 * with a coupon type record, or rebuilds the same six strings from a Parcel in the order
 * writeToParcel writes them. Its getters turn empty values into view visibility. The image shows
 * only when the URL is non-empty, and the code title shows only when the title is non-empty. The
 * surrounding info block is hidden only when both are empty.
 */
package com.ixvano.android.dpoint.data;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.R;

public class CouponPresentationImageData implements Parcelable{

    @NonNull
    public static final Creator<CouponPresentationImageData> CREATOR = new Creator<CouponPresentationImageData>() {
        @Override
        public CouponPresentationImageData createFromParcel(@NonNull Parcel in) {
            return new CouponPresentationImageData(in);
        }
        @Override
        public CouponPresentationImageData[] newArray(final int size) {
            return new CouponPresentationImageData[size];
        }
    };
    @Nullable
    private final String couponId;
    @Nullable
    private final String usageImageUrl;
    @Nullable
    private final String couponCode;
    @Nullable
    private final String couponCodeTitle;
    @Nullable
    private final String couponType;
    @Nullable
    private final String paidFlag;

    /**
     * The detail row supplies id, image URL, code and title. The type record supplies coupon type
     * and the paid flag from its "paid_flg" column.
     */
    CouponPresentationImageData(@NonNull final ContentValues dv,
                                @NonNull final ContentValues couponTypeRecord) {
        this.couponId = dv.getAsString("coupon_id");
        this.usageImageUrl = dv.getAsString("usage_image_url");
        this.couponCode = dv.getAsString("coupon_code");
        this.couponCodeTitle = dv.getAsString("coupon_code_title");
        this.couponType = couponTypeRecord.getAsString("coupon_type");
        this.paidFlag = couponTypeRecord.getAsString("paid_flg");
    }

    /**
     * The read order must match writeToParcel: id, image URL, code, code title, coupon type, paid
     * flag.
     */
    private CouponPresentationImageData(@NonNull final Parcel parcel) {
        this.couponId = parcel.readString();
        this.usageImageUrl = parcel.readString();
        this.couponCode = parcel.readString();
        this.couponCodeTitle = parcel.readString();
        this.couponType = parcel.readString();
        this.paidFlag = parcel.readString();
    }

    @NonNull
    public String buildCouponNumberText(Context context) {
        // Joins title, the mid-text resource and the code, with a null or empty code replaced by
        // "". For example, title "Code", mid text ": " and code "1234" give "Code: 1234". With no
        // code the result ends at the mid text.
        return couponCodeTitle
                + context.getString(R.string.coupon_presentation_coupon_number_mid_text)
                + (TextUtils.isEmpty(couponCode) ? "" : couponCode);
    }

    public int getCouponInfoVisibility() {
        // The block is GONE only when both fields are empty. An image URL with no title, or a
        // title with no image, keeps it VISIBLE.
        return TextUtils.isEmpty(usageImageUrl) && TextUtils.isEmpty(couponCodeTitle) ? View.GONE : View.VISIBLE;
    }

    @NonNull
    public String getUsageImageUrlOrEmpty() {
        // Never returns null, so callers can pass the result on without a null check; a null URL
        // and an empty URL both give "".
        return TextUtils.isEmpty(usageImageUrl) ? "" : usageImageUrl;
    }

    @Nullable
    public String getCouponId() {
        return couponId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel parcel, int flags) {
        parcel.writeString(this.couponId);
        parcel.writeString(this.usageImageUrl);
        parcel.writeString(this.couponCode);
        parcel.writeString(this.couponCodeTitle);
        parcel.writeString(this.couponType);
        parcel.writeString(this.paidFlag);
    }

    /**
     * GONE also removes the image's layout space; this matches the URL check in
     * getCouponInfoVisibility.
     */
    public int getImageVisibility() {
        return TextUtils.isEmpty(usageImageUrl) ? View.GONE : View.VISIBLE;
    }

    /**
     * Uses the same title check as getCouponInfoVisibility, so the title and its block agree on
     * emptiness.
     */
    public int getCodeTitleVisibility() {
        return TextUtils.isEmpty(couponCodeTitle) ? View.GONE : View.VISIBLE;
    }

    @Nullable
    public String getCouponType() {
        return couponType;
    }

    @Nullable
    public String getPaidFlag() {
        return paidFlag;
    }
}
