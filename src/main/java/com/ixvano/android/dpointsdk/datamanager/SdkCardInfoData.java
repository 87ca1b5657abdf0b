/*
 * Groups a card's coupon list and deals list so both can be passed as one Parcelable. Each list is
 * written with writeTypedList and read back through the element type's CREATOR, in the same
 * coupon-then-deals order.
 */
package com.ixvano.android.dpointsdk.datamanager;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * カード情報(SDK向け)。
 */
public class SdkCardInfoData implements Parcelable {

    private final List<FavoriteCouponInfoData> coupons;
    private final List<SdkDealsInfoData> deals;

    /**
     * カードに紐づくクーポン一覧を取得する。
     * @return カードに紐づくクーポン一覧
     */
    public @Nullable List<FavoriteCouponInfoData> getCoupons() {
        return coupons;
    }

    /**
     * カードに紐づくお得情報一覧を取得する。
     * @return カードに紐づくお得情報一覧
     */
    public @Nullable List<SdkDealsInfoData> getDeals() {
        return deals;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The coupon list must be written before the deals list, because the Parcel constructor
        // reads them in that order. A null list is written as a marker and read back as null,
        // which is why both getters may return null.
        dest.writeTypedList(coupons);
        dest.writeTypedList(deals);
    }

    public SdkCardInfoData(List<FavoriteCouponInfoData> coupons, List<SdkDealsInfoData> deals) {
        this.coupons = coupons;
        this.deals = deals;
    }

    private SdkCardInfoData(Parcel in) {
        // createTypedArrayList builds a new ArrayList, so the list read back is a different object
        // from the one that was written.
        this.coupons = in.createTypedArrayList(FavoriteCouponInfoData.CREATOR);
        this.deals = in.createTypedArrayList(SdkDealsInfoData.CREATOR);
    }

    public static final Creator<SdkCardInfoData> CREATOR = new Creator<SdkCardInfoData>() {
        @Override
        public SdkCardInfoData createFromParcel(Parcel source) {
            return new SdkCardInfoData(source);
        }

        @Override
        public SdkCardInfoData[] newArray(int size) {
            return new SdkCardInfoData[size];
        }
    };
}
