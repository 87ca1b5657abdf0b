package com.ixvano.android.dpoint.json.model;

import annotation.JsonKey;

/**
 *  データ変換用ModelClass：ベストディール取得
 */
public class BestDealJsonModel {
	/**
	 * Both values are taken straight from the response and are null when the key is absent.
	 */
	@JsonKey("url")
	private String mUrl;

	@JsonKey("tab")
	private String mTab;

	public String getUrl() {
		return mUrl;
	}

	public String getTab() {
		return mTab;
	}
}
