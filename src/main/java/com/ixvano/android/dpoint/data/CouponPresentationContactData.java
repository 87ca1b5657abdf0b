/*
 * Wraps the single request-contact text of a coupon presentation, taken from the row's
 * request_contact column, and tells the view whether to show it.
 */
package com.ixvano.android.dpoint.data;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

/**
 * クーポンプレゼンテーション連絡先データ
 * 
 */
public class CouponPresentationContactData implements Parcelable {

	private final String requestContact;

	public static final Parcelable.Creator<CouponPresentationContactData> CREATOR = new Parcelable.Creator<CouponPresentationContactData>() {
		public CouponPresentationContactData createFromParcel(Parcel pc) {
			return new CouponPresentationContactData(pc);
		}

		public CouponPresentationContactData[] newArray(int size) {
			return new CouponPresentationContactData[size];
		}
	};

	CouponPresentationContactData(ContentValues cv) {
		requestContact = cv.getAsString("request_contact");
	}

	private CouponPresentationContactData(Parcel parcel) {
		requestContact = parcel.readString();
	}

	/**
	 * Null and empty text both hide the view, which matches getRequestContact: it turns null into
	 * an empty string, so callers never receive null.
	 */
	public int getVisibility() {
		return TextUtils.isEmpty(requestContact) ? View.GONE : View.VISIBLE;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(requestContact);
	}

	public String getRequestContact() {
		return requestContact == null ? "" : requestContact;
	}
}
