package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.Common;
import com.ixvano.android.dpoint.json.model.sub.ShortcutItem;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * ショートカット一覧の JSON ファイルに対応した JSON データモデルクラスです。
 */
public class ShortcutJsonModel {
	/**
	 * 共通すべてのリスポンス で使用する項目
	 */
	@SerializedName("common")
	private Common mCommon;

	/**
	 * ショートカットリスト情報 の情報を格納する JSON データモデルクラスです。
	 */
	public class ShortcutList {
		/**
		 * ショートカット 情報
		 */
		@SerializedName("item")
		private ShortcutItem mItem;

		/**
		 * ショートカット情報を取得します。
		 * 
		 * @return ショートカット情報 を返します。
		 */
		public ShortcutItem getItem() {
			// Null until the item key fills it.
			return mItem;
		}

		public ShortcutList() {
			super();
			mItem = null;
		}
	}

	/**
	 * ショートカット の情報を格納する JSON データモデルクラスです。
	 */
	public class Shortcut {
		/**
		 * ショートカット情報 リスト
		 */
		@SerializedName("shortcut_list")
		private List<ShortcutList> mShortcut = new ArrayList<>();

		/**
		 * ショートカット 情報リストを取得します。
		 * 
		 * @return ショートカット 情報リスト を返します。
		 */
		public List<ShortcutList> getShortcutList() {
			// Starts as an empty list, not null, until replaced by the shortcut_list value.
			return mShortcut;
		}

		public Shortcut() {
			super();
		}
	}

	/**
	 * ショートカット 情報
	 */
	@SerializedName("shortcut")
	private Shortcut mShortcut;

	/**
	 * 共通すべてのリスポンス で使用する項目を取得します。
	 * 
	 * @return 共通すべてのリスポンス で使用する項目を返します。
	 */
	public Common getCommon() {
		return mCommon;
	}

	/**
	 * ショートカット を取得します。
	 * 
	 * @return ショートカット を返します。
	 */
	public Shortcut getShortcut() {
		// Null until filled. Items sit at shortcut, then shortcut_list, then item.
		return mShortcut;
	}

	/**
	 * Both top-level fields start null.
	 */
	public ShortcutJsonModel() {
		super();
		mCommon = null;
		mShortcut = null;
	}
}
