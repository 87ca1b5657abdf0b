/*
 * Holds the usage explanation, new coupon name and remarks texts from the presentation row,
 * together with a CouponDescriptionData built elsewhere, and gives the view visibility values for
 * the usage and remarks sections. The nested description object is parceled after the three
 * strings and read back with the typed call on API 33 and later.
 */
package com.ixvano.android.dpoint.data;

import android.content.ContentValues;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

/**
 * クーポンプレゼンテーション説明文データ
 * 
 */
public class CouponPresentationDescriptionData implements Parcelable {

	private final String usageExplanation;
	private final String couponNameNew;
	private final String couponRemarks;
	private final CouponDescriptionData couponDescription;

	public static final Parcelable.Creator<CouponPresentationDescriptionData> CREATOR = new Parcelable.Creator<CouponPresentationDescriptionData>() {
		public CouponPresentationDescriptionData createFromParcel(Parcel pc) {
			return new CouponPresentationDescriptionData(pc);
		}

		public CouponPresentationDescriptionData[] newArray(int size) {
			return new CouponPresentationDescriptionData[size];
		}
	};

	CouponPresentationDescriptionData(ContentValues cv, CouponDescriptionData description) {
		usageExplanation = cv.getAsString("usage_explanation");
		couponNameNew = cv.getAsString("coupon_name_new");
		couponRemarks = cv.getAsString("coupon_remarks");
		couponDescription = description;
	}

	private CouponPresentationDescriptionData(Parcel parcel) {
		usageExplanation = parcel.readString();
		couponNameNew = parcel.readString();
		couponRemarks = parcel.readString();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			couponDescription = parcel.readParcelable(CouponDescriptionData.class.getClassLoader(), CouponDescriptionData.class);
		} else {
			couponDescription = parcel.readParcelable(CouponDescriptionData.class.getClassLoader());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public CouponDescriptionData getDescriptionData() {
		return couponDescription;
	}

	/**
	 * Turns null into an empty string for display, and getUsageVisibility hides the section in the
	 * same null-or-empty case.
	 */
	public String getUsageExplanation() {
		return TextUtils.isEmpty(usageExplanation) ? "" : usageExplanation;
	}

	public int getUsageVisibility() {
		return TextUtils.isEmpty(usageExplanation) ? View.GONE : View.VISIBLE;
	}

	public String getCouponNameNew() {
		return couponNameNew;
	}

	/**
	 * Hides the remarks when they are null or empty, while getCouponRemarks still returns the raw
	 * value, which can be null.
	 */
	public int getRemarksVisibility() {
		return TextUtils.isEmpty(couponRemarks) ? View.GONE : View.VISIBLE;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// The write order must match the Parcel constructor: three strings first, then the nested
		// description.
		parcel.writeString(usageExplanation);
		parcel.writeString(couponNameNew);
		parcel.writeString(couponRemarks);
		parcel.writeParcelable(couponDescription, 0);
	}

	public String getCouponRemarks() {
		return couponRemarks;
	}


}
