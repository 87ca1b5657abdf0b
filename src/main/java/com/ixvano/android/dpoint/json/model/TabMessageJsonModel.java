package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.Common;
import com.ixvano.android.dpoint.json.model.sub.PublishedPeriod;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * タブ対応メッセージ一覧の JSON ファイルに対応した JSON データモデルクラスです。
 */
public class TabMessageJsonModel {

	/**
	 * 共通すべてのリスポンス で使用する項目
	 */
	@SerializedName("common")
	private Common mCommon;

	/**
	 * タブ対応メッセージ詳細 の情報を格納する JSON データモデルクラスです。
	 */
	public class TabList {

		/**
		 * タブメッセージ表示対象コンテンツのターゲットリスト
		 */
		@SerializedName("target")
		private List<String> mTarget = null;

		/**
		 * タブメッセージ表示対象コンテンツのタブ
		 */
		@SerializedName("tab")
		private String mTab = null;

		/**
		 * タブメッセージ表示対象コンテンツの表示文字列
		 */
		@SerializedName("text")
		private String mText = null;

		/**
		 * タブ対応メッセージ タブ対応メッセージ リンク先 URL
		 */
		@SerializedName("link_url")
		private String mLinkUrl = null;

		/**
		 * タブ対応メッセージ タブ対応メッセージ 公開期間
		 */
		@SerializedName("published_period")
		private PublishedPeriod mPublishedPeriod = null;

		/**
		 * リンク先 URL を取得します。
		 * 
		 * @return リンク先 URL
		 */
		public String getLinkUrl() {
			return mLinkUrl;
		}

		/**
		 * 公開期間 を取得します。
		 * 
		 * @return 公開期間
		 */
		public PublishedPeriod getPublishedPeriod() {
			// Null when no published_period is set.
			return mPublishedPeriod;
		}

		/**
		 * タブ対応メッセージ表示対象コンテンツのタブを取得します。
		 * 
		 * @return タブ対応メッセージ表示対象コンテンツのタブ
		 */
		public String getTab() {
			return mTab;
		}

		/**
		 * タブ対応メッセージ表示対象コンテンツのターゲット 一覧を取得します。
		 * 
		 * @return タブ対応メッセージ表示対象コンテンツのターゲット
		 */
		public List<String> getTarget() {
			// Returns the stored list itself; null by default.
			return mTarget;
		}

		/**
		 * タブ対応メッセージ表示対象コンテンツの表示文字列
		 * を取得します。
		 * 
		 * @return タブ対応メッセージ表示対象コンテンツの表示文字列
		 */
		public String getText() {
			return mText;
		}

		/**
		 * Repeats the null defaults already given at each declaration.
		 */
		public TabList() {
			super();
			mTarget = null;
			mTab = null;
			mText = null;
			mLinkUrl = null;
			mPublishedPeriod = null;
		}
	}

	/**
	 * タブ対応メッセージ一覧 の情報
	 */
	@SerializedName("tab_list")
	private TabList mTabList = null;

	/**
	 * 共通すべてのリスポンス で使用する項目を取得します。
	 * 
	 * @return 共通すべてのリスポンス で使用する項目
	 */
	public Common getCommon() {
		return mCommon;
	}

	/**
	 * タブ対応メッセージ対象コンテンツを取得します。
	 * 
	 * @return TabList
	 */
	public TabList getTabList() {
		// tab_list maps to one TabList object, not a list; null until filled.
		return mTabList;
	}

	public TabMessageJsonModel() {
		super();
		mCommon = null;
		mTabList = null;
	}
}
