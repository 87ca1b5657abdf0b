/*
 * Gson target for a push payload carrying receipt_id and coupon_id as strings; either field stays
 * null when its key is absent.
 */
package com.ixvano.android.dpoint.json.model;

import com.google.gson.annotations.SerializedName;

/**
 * データ変換用ModelClass
 */
public class APLPushReceiptInfoJsonModel {

	@SerializedName("receipt_id")
	private String mReceiptId; // レシートID
	@SerializedName("coupon_id")
	private String mCouponId; // クーポンID

	public String getReceiptId() { return mReceiptId; }
	public String getCouponId() { return mCouponId; }
}
