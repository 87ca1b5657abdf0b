package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

/**
 * ショートカット一覧の JSON ファイルに対応した JSON データモデルクラスです。
 * ショートカット情報 の情報をもつ JSON データモデルクラスです。
 */
public class ShortcutItem {
	
	/**
	 * アイテム ID
	 */
	@SerializedName("item_id")
	private String mItemId;
	
	/**
	 * タイトル
	 */
	@SerializedName("title")
	private String mTitle;
	
	/**
	 * 表示順序
	 */
	@SerializedName("view_order")
	private int mViewOrder;
	
	/**
	 * 選択時イメージ URL
	 */
	@SerializedName("select_image_url")
	private String mSelectImageUrl;
	
	/**
	 * リンク先 URL
	 */
	@SerializedName("link_url")
	private String mLinkUrl;
	
	/**
	 * リンク種別
	 */
	@SerializedName("link_url_type")
	private String mLinkUrlType;

	/**
	 * 公開期間
	 */
	@SerializedName("published_period")
	private PublishedPeriod mPublishedPeriod = null;
	
	/**
	 * アイテム ID を取得します。
	 * 
	 * @return アイテム ID を返します。
	 */
	public String getItemId() {
		return mItemId;
	}
	
	/**
	 * タイトルを取得します。
	 * 
	 * @return タイトルを返します。
	 */
	public String getTitle() {
		return mTitle;
	}

	/**
	 * 表示順序を取得します。
	 * 
	 * @return 表示順序 を返します。
	 */
	public int getViewOrder() {
		// An int, so a missing view_order reads as 0, the same as an explicit 0.
		return mViewOrder;
	}

	/**
	 * 選択時イメージ URLを取得します。
	 * 
	 * @return 選択時イメージ URL を返します。
	 */
	public String getSelectImageUrl() {
		return mSelectImageUrl;
	}

	/**
	 * リンク先 URLを取得します。
	 * 
	 * @return リンク先 URL を返します。
	 */
	public String getLinkUrl() {
		return mLinkUrl;
	}

	/**
	 * リンク種別を取得します。
	 * 
	 * @return リンク種別を返します。
	 */
	public String getLinkUrlType() {
		return mLinkUrlType;
	}

	/**
	 * 公開期間 を取得します。
	 * 
	 * @return 公開期間 を返します。
	 */
	public PublishedPeriod getPublishedPeriod() {
		// Null by default until published_period is set.
		return mPublishedPeriod;
	}

	/**
	 * mViewOrder and mPublishedPeriod are not assigned here and keep 0 and null from their
	 * declarations.
	 */
	public ShortcutItem() {
		super();
		mItemId = null;
		mTitle = null;
		mSelectImageUrl = null;
		mLinkUrl = null;
		mLinkUrlType = null;
	}
}
