package com.ixvano.android.dpoint.json.model;

import annotation.JsonKey;

/**
 * データ変換用ModelClass
 */
public class APLPushReceiptInfoJsonModel {

	/**
	 * Fields are filled by JSON key, and a missing key leaves its getter returning null.
	 */
	@JsonKey("receipt_id")
	private String mReceiptId; // レシートID
	@JsonKey("coupon_id")
	private String mCouponId; // クーポンID

	public String getReceiptId() { return mReceiptId; }
	public String getCouponId() { return mCouponId; }
}
