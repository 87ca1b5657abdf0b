/*
 * Common envelope for message API responses with status and error_info. isValid is true whenever
 * status is present, whatever its value; a status of 0 also counts as valid.
 */
package com.ixvano.android.dpoint.json.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * メッセージAPI 共通電文
 */

public class BaseMessageApiJsonModel implements Serializable {

	@SerializedName("status")
	private Integer mStatus; // ステータス

	@SerializedName("error_info")
	private String mErrorInfo; // エラー情報

	/**
	 * ステータスの取得
	 *
	 * @return ステータス
	 */
	public Integer getStatus() { return mStatus; }

	/**
	 * エラー情報の取得
	 * @return エラー情報
	 */
	public String getErrorInfo() { return mErrorInfo; }

	public boolean isValid(){
		return (getStatus()!=null);
	}
}
