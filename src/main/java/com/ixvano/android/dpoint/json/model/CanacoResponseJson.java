/*
 * Reads a store-lookup response. isValid requires the result to equal "OK" and the data list to be
 * non-null. getDataSortedByDistance and getStoreIds filter entries through
 * CanacoJsonStoreData.isValid, which needs a usable store ID and a numeric distance no greater
 * than the limit. getStoreId strips a leading "d" from the raw ID, and the distance is parsed from
 * its string on every call.
 */
package com.ixvano.android.dpoint.json.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * canaco JSON
 */
public class CanacoResponseJson {

	/**
	 * Compared case-sensitively, so "ok" makes the response invalid.
	 */
	private static final String STATUS_OK = "OK";

	@SerializedName("result")
	private String mResult = null; // レスポンスステータス

	@SerializedName("data")
	private List<CanacoJsonStoreData> mData = null; // 店舗データ一覧

	/**
	 * canacoレスポンス
	 */
	public CanacoResponseJson() {
	}

	/**
	 * 指定した距離範囲内のデータを取得します
	 * @param tgtKyori 指定距離
	 * @return データ一覧(距離でソートされる)
	 */
	public List<CanacoJsonStoreData> getDataSortedByDistance(final int tgtKyori) {
		final ArrayList<CanacoJsonStoreData> data = new ArrayList<>();

		// An invalid response gives an empty, modifiable list, never null.
		if (!isValid()) {
			return data;
		}

		for (CanacoJsonStoreData tmp : mData) {
			if (tmp.isValid(tgtKyori)) {
				data.add(tmp);
			}
		}

		// distance ascending
		Collections.sort(data, new Comparator<CanacoJsonStoreData>() {
			@Override
			public int compare(CanacoJsonStoreData lhs, CanacoJsonStoreData rhs) {
				// Entries here all have non-null distances because isValid filtered them. For
				// distances 120 and 45 the result is 75, which is positive, so the entry at 45
				// comes first.
				return lhs.getDistance().intValue() - rhs.getDistance().intValue();
			}
		});

		return data;
	}

	/**
	 * Does not check isValid, so it searches even when result is not "OK". It returns 0 when there
	 * is no match or when the first match has no numeric distance, which reads the same as a real
	 * distance of 0.
	 */
	public int getDistance(final String storeId) {
		if (mData == null) {
			return 0; // unknown
		}

		for (CanacoJsonStoreData data : mData) {
			// TextUtils.equals treats two nulls as equal, so a null storeId matches the first
			// entry whose ID getStoreId rejects.
			if (TextUtils.equals(data.getStoreId(), storeId)) {
				final Integer tmp = data.getDistance();
				return tmp != null ? tmp.intValue() : 0;
			}
		}

		return 0; // unknown
	}

	/**
	 * IDリストの取得
	 * @param tgtKyori 対象とする距離範囲
	 * @return 受信データのID一覧
	 */
	public String[] getStoreIds(final int tgtKyori) {
		final List<String> idList = new ArrayList<>();

		if (!isValid()) {
			return idList.toArray(new String[0]);
		}

		for (CanacoJsonStoreData data : mData) {
			if (!data.isValid(tgtKyori)) {
				continue;
			}

			final String id = data.getStoreId();
			// Drops duplicates while keeping first-seen order. contains scans the whole list, so
			// the cost grows with the square of the number of entries.
			if (!idList.contains(id)) {
				idList.add(id);
			}
		}

		return idList.toArray(new String[0]);
	}

	public boolean isValid() {
		if (!TextUtils.equals(STATUS_OK, mResult)) {
			return false;
		}

		return (mData != null);
	}

	public class CanacoJsonStoreData {

		private static final String STORE_ID_PREFIX = "d";

		@SerializedName("MS_ID")
		private String mId = null; // 店舗ID

		@SerializedName("MS_STORE_TYPE")
		private String mMsStoreType = null; // 店舗ﾀｲﾌﾟﾏｽﾀｰ

		@SerializedName("ST_SERVICE_TYPE")
		private String[] mStServiceType = null; // 店舗ｻｰﾋﾞｽﾀｲﾌﾟ配列

		@SerializedName("CC_LIST")
		private List<CanacoStoreCampaignData> mStoreCampaignList;

		@SerializedName("ST_DISTANCE")
		private String mDistance = null; // 取得距離

		@SerializedName("ST_NAME")
		private String mStName; // 店舗名

		/**
		 * With a limit of 500, a distance of "500" passes, "501" fails, and "abc" fails because
		 * getDistance returns null.
		 */
		private boolean isValid(final int tgtKyori) {
			if (TextUtils.isEmpty(getStoreId())) {
				return false;
			}

			final Integer tmpKyori = getDistance();
			if (tmpKyori == null) {
				return false;
			}

			return (tmpKyori.intValue() <= tgtKyori);
		}

		public String getStoreId() {
			if (TextUtils.isEmpty(mId)) {
				return null;
			}

			// For example, "d123" becomes "123", while "d" and "123" both give null; the "d" check
			// is case-sensitive.
			if(mId.length()  ==  1) {
				return null;
			}

			if(!mId.startsWith("d")) {
				return null;
			}

			return mId.substring(1);

		}

		public Integer getDistance() {
			try {
				// A missing distance also ends up here, because parseInt(null) throws
				// NumberFormatException; "12.5" likewise gives null.
				return Integer.parseInt(mDistance);
			} catch (final NumberFormatException e) {
				return null;
			}
		}

		public String getMsStoreType() {
			return mMsStoreType;
		}

		public String getStName() {
			return mStName;
		}

		public String[] getStServiceType() {
			return mStServiceType;
		}

		public List<CanacoStoreCampaignData> getStoreCampaignList() {
			return mStoreCampaignList;
		}
	}

	public static class CanacoStoreCampaignData {

		/**
		 * Type codes are compared as strings, e.g. "0" for campaign and "1" for coupon.
		 */
		public static final String CC_TYPE_CAMPAIGN = "0";
		public static final String CC_TYPE_COUPON = "1";

		@SerializedName("CC_TYPE")
		private String mType = null;

		public String getType() {
			return mType;
		}
	}
}
