/*
 * Holds the optional request link shown on a coupon presentation screen and builds the analytics
 * event for tapping it. The link fields come from the presentation row, while the coupon type and
 * paid flag come from a second row. All six fields are final and pass through a Parcel in one
 * fixed order.
 */
package com.ixvano.android.dpoint.data;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;
import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

/**
 * クーポンプレゼンテーションボタンデータ
 * 
 */
public class CouponPresentationButtonData implements Parcelable {

	private final String couponId;
	private final String requestLinkName;
	private final String requestLinkUrl;
	private final String requestLinkType;
	private final String couponType;
	private final String paidFlg;

	public static final Parcelable.Creator<CouponPresentationButtonData> CREATOR = new Parcelable.Creator<CouponPresentationButtonData>() {
		public CouponPresentationButtonData createFromParcel(Parcel pc) {
			return new CouponPresentationButtonData(pc);
		}

		public CouponPresentationButtonData[] newArray(int size) {
			return new CouponPresentationButtonData[size];
		}
	};
	
	/**
	 * cv supplies the coupon id and the link name, URL and type; cv2 supplies only coupon_type and
	 * paid_flg. Any missing column becomes null.
	 */
	CouponPresentationButtonData(ContentValues cv, ContentValues cv2) {
		couponId = cv.getAsString("coupon_id");
		requestLinkName = cv.getAsString("request_link_name");
		requestLinkUrl = cv.getAsString("request_link_url");
		requestLinkType = cv.getAsString("request_link_type");
		couponType = cv2.getAsString("coupon_type");
		paidFlg = cv2.getAsString("paid_flg");
	}

	/**
	 * Reads in the order that writeToParcel writes, so the two lists must stay aligned.
	 */
	private CouponPresentationButtonData(Parcel parcel) {
		couponId = parcel.readString();
		requestLinkName = parcel.readString();
		requestLinkUrl = parcel.readString();
		requestLinkType = parcel.readString();
		couponType = parcel.readString();
		paidFlg = parcel.readString();
	}

	/**
	 * Only the link name decides visibility: a null or empty name hides the button even when a URL
	 * is present.
	 */
	public int getVisibility() {
		return TextUtils.isEmpty(requestLinkName) ? View.GONE : View.VISIBLE;
	}
	
	/**
	 * リンククリック時アナリティクス情報の作成 
	 * @return AnalyticsInfo アナリティクス情報
	 */
	public AnalyticsInfo createPresentationInfo() {
		// The screen is fixed to the coupon presentation screen rather than passed in. No tracking
		// label is sent, and unlike the paid-coupon builders, no entry-status dimension is added.
		String screen = AnalyticsScreen.COUPON_PRESENTATION.getScreenName();
		String action = AnalyticsAction.CLICK_LINK.getValue();
		String tracking = null;

		AnalyticsInfo info = new AnalyticsInfo(screen, action, tracking);
		info.addDimension(CustomDimensionData.getContentsIndexInstance("coupon_id_", couponId));
		info.addDimension(CustomDimensionData.getCouponTypeInstance(couponType, paidFlg));

		return info;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(couponId);
		parcel.writeString(requestLinkName);
		parcel.writeString(requestLinkUrl);
		parcel.writeString(requestLinkType);
		parcel.writeString(couponType);
		parcel.writeString(paidFlg);
	}

	public String getRequestLinkName() {
		return requestLinkName;
	}

	public String getRequestLinkType() {
		return requestLinkType;
	}

	public String getRequestLinkUrl() {
		return requestLinkUrl;
	}

}
