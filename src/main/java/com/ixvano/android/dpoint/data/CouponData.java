/*
 * Carries one coupon row's display and analytics values between screens as a Parcelable. Setters
 * fill a blank instance. writeToParcel flattens the ten fields in a fixed order, and CREATOR
 * rebuilds an instance through the Parcel constructor, which reads them back in that same order.
 * Nothing else is shared between the two directions, so the order is their only contract.
 */
package com.ixvano.android.dpoint.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coupon row of the store detail coupon tab: image (URL, or a drawable when there is none),
 * product and coupon names, advantage text, end date text, "new" mark, and the analytics values
 * sent when its action is tapped (analysis label, acquire label, shop name).
 */
public class CouponData implements Parcelable {

    private String imageUrl;
    private int imageResId;
    private String productName;
    private String couponName;
    private String advantage;
    private String endDate;
    private boolean isNew;
    private String analysis;
    private String acquireLabel;
    private String shopName;

    /**
     * Starts with null strings, imageResId 0 and isNew false until the setters run.
     */
    public CouponData() {
    }

    /**
     * The read order must match {@link #writeToParcel}: the fields in declaration order.
     */
    protected CouponData(final Parcel in) {
        // A string written as null by writeString reads back as null here, so unset text fields
        // survive the round trip unchanged.
        imageUrl = in.readString();
        imageResId = in.readInt();
        productName = in.readString();
        couponName = in.readString();
        advantage = in.readString();
        endDate = in.readString();
        // The flag travels as a single byte; any nonzero byte reads back as true, matching the 1
        // written for true.
        isNew = in.readByte() != 0;
        analysis = in.readString();
        acquireLabel = in.readString();
        shopName = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // To add a field, write it and read it at the same position in both methods; a mismatch
        // shifts every later value, so for example shopName would receive acquireLabel's text.
        dest.writeString(imageUrl);
        dest.writeInt(imageResId);
        dest.writeString(productName);
        dest.writeString(couponName);
        dest.writeString(advantage);
        dest.writeString(endDate);
        dest.writeByte(isNew ? (byte) 1 : (byte) 0);
        dest.writeString(analysis);
        dest.writeString(acquireLabel);
        dest.writeString(shopName);
    }

    @Override
    public int describeContents() {
        // 0 because only strings, an int and a byte are written, with no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this public static field named CREATOR to unmarshal the class;
     * createFromParcel just hands the parcel to the protected constructor.
     */
    public static final Creator<CouponData> CREATOR = new Creator<CouponData>() {
        @Override
        public CouponData createFromParcel(final Parcel in) {
            return new CouponData(in);
        }

        @Override
        public CouponData[] newArray(final int size) {
            // Returns an array of nulls of the requested size, for unmarshalling typed arrays of
            // coupons.
            return new CouponData[size];
        }
    };

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(final int imageResId) {
        this.imageResId = imageResId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(final String productName) {
        this.productName = productName;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(final String couponName) {
        this.couponName = couponName;
    }

    public String getAdvantage() {
        return advantage;
    }

    public void setAdvantage(final String advantage) {
        this.advantage = advantage;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(final String endDate) {
        this.endDate = endDate;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(final boolean isNew) {
        this.isNew = isNew;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(final String analysis) {
        this.analysis = analysis;
    }

    public String getAcquireLabel() {
        return acquireLabel;
    }

    public void setAcquireLabel(final String acquireLabel) {
        this.acquireLabel = acquireLabel;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(final String shopName) {
        this.shopName = shopName;
    }
}
