/*
 * Fills the tabs from a ColorResolver: addRenewalTabs clears the layout and appends one tab per
 * RenewalTabInfo in array order, each showing a RenewalTabItemView set up with that info.
 */
package com.ixvano.android.dpoint.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.enumerate.RenewalTabPosition;
import com.ixvano.android.dpoint.view.RenewalTabItemView;

import colorresolver.ColorResolver;

import tab.RenewalTabInfo;

/**
 * リニューアルタブレイアウトのラッパークラス
 */
public class RenewalTabLayout extends TabLayout {
	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param attrs アトリビュート
	 */
	public RenewalTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 着せ替えのタブを作成する
	 * @param layoutInflater レイアウトインフレーター
	 * @param renewalTabInfo タブ情報
	 * @return タブ
	 */
	private Tab createRenewalTab(LayoutInflater layoutInflater, final RenewalTabInfo renewalTabInfo) {
		Tab tab = newTab();
		// With no inflater the tab is returned without a custom view and is still added.
		if(null == layoutInflater){
			return tab;
		}
		
		final View layout = layoutInflater.inflate(
			R.layout.item_renewal_tab_layout, this, false);
		
		// The RenewalTabItemView found by id in the inflated layout is what becomes the tab's
		// custom view.
		final RenewalTabItemView renewalTabItem = (RenewalTabItemView) layout.findViewById(R.id.fl_renewal_tab_item);
		renewalTabItem.setDressTabInfo(renewalTabInfo);
		tab.setCustomView(renewalTabItem);
		return tab;
	}

	/**
	 * 選択中のタブ位置を取得する
	 * @return タブ位置（該当がない場合はTOP）
	 */
	private RenewalTabPosition getCurrentIndex() {
		for(RenewalTabPosition tabPosition : RenewalTabPosition.values()) {
			// Matches the selected position against enum ordinals, e.g. position 1 returns the
			// constant with ordinal 1; no selection, which is -1, or a position past the last
			// constant falls back to TOP.
			if(tabPosition.ordinal() == getSelectedTabPosition()) {
				return tabPosition;
			}
		}
		return RenewalTabPosition.TOP;
	}

	/**
	 * 着せ替えのタブを設定する
	 * @param layoutInflater レイアウトインフレーター
	 * @param colorResolver タブ情報の取得元
	 */
	public void addRenewalTabs(LayoutInflater layoutInflater, ColorResolver colorResolver) {
		removeAllTabs();

		RenewalTabInfo[] tabItems = colorResolver.getTabInfos();
					
		for(final RenewalTabInfo tabItem : tabItems) {
			addTab(createRenewalTab(layoutInflater,tabItem));
		}
	}
}
