/*
 * Holds the header values for a coupon presentation screen. It is built from a ContentValues row
 * or rebuilt from a Parcel, and offers the usage type, the visibility of the mobile card control
 * and an analytics record for a mobile card click. The Parcel constructor reads four strings in
 * the exact order writeToParcel writes them, so the two must always change together. The card type
 * in the analytics record is not stored; it is looked up from the SDK context each time
 * createAnalyticsInfo runs.
 */
package com.ixvano.android.dpoint.data;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.CouponUsageType;
import com.ixvano.android.dpointsdk.SdkContextInterface;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;
import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import analytics.CardType;

public class CouponPresentationHeaderData implements Parcelable{

    /**
     * Parcelable factory that hands each Parcel to the private Parcel constructor.
     */
    public static final Creator<CouponPresentationHeaderData> CREATOR = new Creator<CouponPresentationHeaderData>() {
        @Override
        public CouponPresentationHeaderData createFromParcel(@NonNull Parcel in) {
            return new CouponPresentationHeaderData(in);
        }
        @Override
        public CouponPresentationHeaderData[] newArray(final int size) {
            return new CouponPresentationHeaderData[size];
        }
    };
    @Nullable
    private final String couponId;
    @Nullable
    private final String usageTypeText;
    @NonNull
    private final CouponUsageType usageType;
    /**
     * Decides whether the mobile card control is shown; it stays fixed for the life of the object.
     */
    private final boolean storeMobileCardFlag;

    CouponPresentationHeaderData(@NonNull final ContentValues cv) {
        // Boolean.parseBoolean is true only for "true" in any letter case, so "1", other text or a
        // missing column all give false and hide the control.
        this.storeMobileCardFlag = Boolean.parseBoolean(
                cv.getAsString("store_mobile_card_flag"));
        this.couponId = cv.getAsString("coupon_id");
        this.usageTypeText = cv.getAsString("usage_type_text");
        this.usageType = CouponUsageType.fromValue(cv.getAsString("usage_type"));
    }

    private CouponPresentationHeaderData(@NonNull final Parcel parcel) {
        // The read order must match writeToParcel: flag, coupon id, usage text, then usage type
        // name.
        this.storeMobileCardFlag = Boolean.parseBoolean(parcel.readString());
        this.couponId = parcel.readString();
        this.usageTypeText = parcel.readString();
        // Enum valueOf needs the exact constant name that writeToParcel wrote with name(); any
        // other string throws IllegalArgumentException.
        this.usageType = CouponUsageType.valueOf(parcel.readString());
    }

    /**
     * SDKのカード状態から計測用のカード種別を返す。
     * SDKが取得できない場合はnull。
     */
    private String resolveCardType() {
        // Reading the SDK context on every call means the card type reflects the card status at
        // click time, not when this object was built.
        SdkContextInterface sdkContext = DocomoApplication.getInstance().getSdkContext();
        if (sdkContext == null) {
            return null;
        }
        switch (sdkContext.getCardStatus()) {
            case REGISTERED: return CardType.MOBILE_CARD.getValue();
            case NON_REGISTERED: return CardType.PROVISIONAL_MOBILECARD.getValue();
            // Every status other than the two registration states maps to UNSET.
            default:
                return CardType.UNSET.getValue();
        }
    }

    @NonNull
    public AnalyticsInfo createAnalyticsInfo() {
        // The third argument is null when the SDK context is unavailable, so AnalyticsInfo
        // receives a null card type in that case.
        final AnalyticsInfo analyticsInfo = new AnalyticsInfo(
                AnalyticsScreen.COUPON_PRESENTATION.getValue(),
                AnalyticsAction.MOBILE_CARD_CLICK.getValue(),
                resolveCardType());
        // Passes the "coupon_id_" key and the coupon id, which can be null, to CustomDimensionData
        // and adds the result as an extra dimension.
        analyticsInfo.addDimension(CustomDimensionData.getContentsIndexInstance(
                "coupon_id_", couponId));
        return analyticsInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel parcel, final int i) {
        // The flag travels as "true" or "false" text so the Parcel constructor can restore it with
        // parseBoolean.
        parcel.writeString(Boolean.toString(this.storeMobileCardFlag));
        parcel.writeString(couponId);
        parcel.writeString(usageTypeText);
        parcel.writeString(usageType.name());
    }

    public int getVisibility() {
        // INVISIBLE keeps the control's layout space when it is hidden, unlike GONE.
        return storeMobileCardFlag ? View.VISIBLE : View.INVISIBLE;
    }

    public String getUsageTypeText() {
        return usageTypeText;
    }

    public CouponUsageType getUsageType() {
        return usageType;
    }
}
