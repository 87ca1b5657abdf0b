/*
 * Gson model holding the url and tab strings of a best-deal response; each is null when absent.
 */
package com.ixvano.android.dpoint.json.model;

import com.google.gson.annotations.SerializedName;

/**
 *  データ変換用ModelClass：ベストディール取得
 */
public class BestDealJsonModel {
	@SerializedName("url")
	private String mUrl;

	@SerializedName("tab")
	private String mTab;

	public String getUrl() {
		return mUrl;
	}

	public String getTab() {
		return mTab;
	}
}
