/*
 * Holds the values of a coupon tab: coupon texts, one flag, the tab's own coupon list and related
 * stores. It is filled through the empty constructor and setters and moves between Android
 * components as a Parcelable. getCouponList and getSubCouponList offer null-free views of the two
 * lists. The parcel layout follows writeToParcel's order, not the order the fields are declared
 * in.
 */
package com.ixvano.android.dpoint.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class StoreInfoCouponTabData implements Parcelable {
    private String couponId;
    private String couponName;
    @Nullable
    private List<CouponData> coupons;
    private String couponTitle;
    private String couponSummary;
    private String couponUrl;
    private String couponCode;
    private String couponDetail;
    private String couponNote;
    private String couponExtra;
    /**
     * A one-slot array whose slot 0 is the coupon flag. It is parcelled with writeBooleanArray and
     * read back in place with readBooleanArray, which needs equal lengths, and the final
     * length-one array keeps them equal.
     */
    @NonNull
    private final boolean[] couponFlags = new boolean[1];
    /**
     * Starts empty while coupons starts null. Either list can come back null from a parcel, since
     * createTypedArrayList returns null for a list written as null.
     */
    @Nullable
    private List<RelationalStoreInfo> relationalStores = new ArrayList<>();

    /**
     * Reads in writeToParcel's order, which puts the flag before the coupon list, the related
     * stores after the title, and the summary after the code. Any change to this order must be
     * made in both methods.
     */
    private StoreInfoCouponTabData(Parcel in) {
        couponId = in.readString();
        couponName = in.readString();
        in.readBooleanArray(couponFlags);
        coupons = in.createTypedArrayList(CouponData.CREATOR);
        couponTitle = in.readString();
        relationalStores = in.createTypedArrayList(RelationalStoreInfo.CREATOR);
        couponUrl = in.readString();
        couponCode = in.readString();
        couponSummary = in.readString();
        couponDetail = in.readString();
        couponNote = in.readString();
        couponExtra = in.readString();
    }

    /**
     * Leaves the strings and coupons null, the flag false and relationalStores as an empty list.
     */
    public StoreInfoCouponTabData() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(couponId);
        dest.writeString(couponName);
        dest.writeBooleanArray(couponFlags);
        dest.writeTypedList(coupons);
        dest.writeString(couponTitle);
        dest.writeTypedList(relationalStores);
        dest.writeString(couponUrl);
        dest.writeString(couponCode);
        dest.writeString(couponSummary);
        dest.writeString(couponDetail);
        dest.writeString(couponNote);
        dest.writeString(couponExtra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StoreInfoCouponTabData> CREATOR = new Creator<StoreInfoCouponTabData>() {
        @Override
        public StoreInfoCouponTabData createFromParcel(Parcel in) {
            return new StoreInfoCouponTabData(in);
        }

        @Override
        public StoreInfoCouponTabData[] newArray(int size) {
            return new StoreInfoCouponTabData[size];
        }
    };

    public void setCouponId(@Nullable final String couponId) {
        this.couponId = couponId;
    }

    public void setCouponName(@Nullable final String couponName) {
        this.couponName = couponName;
    }

    public void setCouponTitle(@Nullable final String couponTitle) {
        this.couponTitle = couponTitle;
    }

    public void setCouponUrl(@Nullable final String couponUrl) {
        this.couponUrl = couponUrl;
    }

    public void setCouponDetail(@Nullable final String couponDetail) {
        this.couponDetail = couponDetail;
    }

    public void setCouponNote(@Nullable final String couponNote) {
        this.couponNote = couponNote;
    }

    public void setCouponExtra(@Nullable final String couponExtra) {
        this.couponExtra = couponExtra;
    }

    public void setCouponSummary(@Nullable final String couponSummary) {
        this.couponSummary = couponSummary;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getCouponUrl() {
        return couponUrl;
    }

    public String getCouponDetail() {
        return couponDetail;
    }

    public String getCouponNote() {
        return couponNote;
    }

    public String getCouponExtra() {
        return couponExtra;
    }

    public String getCouponSummary() {
        return couponSummary;
    }

    /**
     * Writes only slot 0; the array itself is never replaced.
     */
    public void setCouponFlag(final boolean couponFlag) {
        this.couponFlags[0] = couponFlag;
    }

    public boolean isCouponFlag() {
        return couponFlags[0];
    }

    public void setCouponCode(@Nullable final String couponCode) {
        this.couponCode = couponCode;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setRelationalStores(@Nullable final List<RelationalStoreInfo> relationalStores) {
        this.relationalStores = relationalStores;
    }

    @Nullable
    public List<CouponData> getCoupons() {
        return coupons;
    }

    public void setCoupons(@Nullable final List<CouponData> coupons) {
        this.coupons = coupons;
    }

    @Nullable
    public List<RelationalStoreInfo> getRelationalStores() {
        return relationalStores;
    }

    /**
     * @return the store's coupons (those of {@link #getCoupons()}), empty when there are none
     */
    @NonNull
    public List<CouponData> getCouponList() {
        // A null field gives a new empty list on each call, and that list is not stored, so items
        // added to it are lost. A non-null field is returned itself, so changes to it reach this
        // object.
        return coupons != null ? coupons : new ArrayList<CouponData>();
    }

    /**
     * @return the related stores whose coupons the tab also lists, empty when there are none
     */
    @NonNull
    public List<RelationalStoreInfo> getSubCouponList() {
        // Follows the same rule as getCouponList: a fresh empty list that is not stored when the
        // field is null, otherwise the stored list itself.
        return relationalStores != null ? relationalStores : new ArrayList<RelationalStoreInfo>();
    }
}
