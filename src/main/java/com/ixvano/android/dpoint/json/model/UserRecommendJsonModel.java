/*
 * Holds the recommendation response mapped by Gson. The item list is given out only when the
 * status field equals "ok"; any other status returns null.
 */
package com.ixvano.android.dpoint.json.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * UserRecommend
 */
public class UserRecommendJsonModel {

	private final static String STATUS_OK = "ok";	    // OK
	@SerializedName("status")
	private String mStatus = null;						// ステータス

	@SerializedName("items")
    private List<UserRecommendItem> mUserRecommendItems = null; // 項目リスト

	/**
	 * インスタンスの生成
	 */
	public UserRecommendJsonModel() {
	}

	/**
	 * ステータス == OK ？
	 * @return true=ok/false=以外
	 */
	private boolean isStatusOK() {
		// TextUtils.equals handles null, so a missing status counts as not ok.
		return TextUtils.equals(STATUS_OK, mStatus);
	}

	/**
	 * 項目リストの取得
	 * @return 項目リスト
	 */
	public List<UserRecommendItem> getUserRecommendItems() {
		if (isStatusOK()) {
			return mUserRecommendItems;
		}
		return null;
	}
}
