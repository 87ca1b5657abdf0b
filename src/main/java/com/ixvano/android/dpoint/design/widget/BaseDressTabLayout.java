package com.ixvano.android.dpoint.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

/**
 * タブエリア用クラス
 *
 */
public abstract class BaseDressTabLayout extends com.google.android.material.tabs.TabLayout{

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param attrs アトリビュート
	 */
	public BaseDressTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * タブを作成する
	 * @param titleResId タイトルID
	 * @param subTitleResId サブタイトルID（-1の場合は設定しない）
	 * @param colorGroupId カラーID群
	 * @param isLeftSpace 文字色を設定するか
	 * @param isVisibleBottom 下線表示要否
	 * @return 作成したタブ
	 */
	TabLayout.Tab createTab(final int titleResId, final int subTitleResId, final int colorGroupId, final boolean isLeftSpace, final boolean isVisibleBottom){
		// The tab's own text is set as well as the custom view's title, so Tab.getText() still
		// returns the title.
		TabLayout.Tab tab = null;
		tab = newTab();
		tab.setText(titleResId);
		View tabTitlePanel = createTabView();
		TextView tabTitle = getTitleView(tabTitlePanel);
		tabTitle.setText(titleResId);
		// The tag keeps the color resource id on the view so it can be read back later;
		// updateTabColor writes the same tag.
		tabTitle.setTag(colorGroupId);
		if(isLeftSpace){
			// Text color is applied only when isLeftSpace is true; otherwise the layout's own
			// color stays.
			tabTitle.setTextColor(ContextCompat.getColor(getContext(), colorGroupId));
		}
		final TextView tabSubTitle = getSubtitleView(tabTitlePanel);
		// -1 means no subtitle, and a subclass may return null for its subtitle view.
		if(subTitleResId != -1 && null != tabSubTitle){
			tabSubTitle.setText(subTitleResId);
			tabSubTitle.setTag(colorGroupId);
			if(isLeftSpace){
				tabSubTitle.setTextColor(ContextCompat.getColor(getContext(), colorGroupId));
			}
		}
		if(!isVisibleBottom){
			// The border keeps its layout visibility unless isVisibleBottom is false.
			getBorderView(tabTitlePanel).setVisibility(View.GONE);
		}
		tab.setCustomView(tabTitlePanel);
		return tab;
	}

	/**
	 * 単純タブを作成する
	 * @param titleResId タイトルID
	 * @param colorGroupId カラーID群
	 * @param isLeftSpace 文字色を設定するか
	 * @param isVisibleBottom 下線表示要否
	 * @return 作成したタブ
	 */
	TabLayout.Tab createSimpleTab(final int titleResId, final int colorGroupId, final boolean isLeftSpace, final boolean isVisibleBottom){

		// -1 makes createTab skip the subtitle.
		return createTab(titleResId,-1, colorGroupId, isLeftSpace, isVisibleBottom);
	}

	/**
	 * タブの色を更新する
	 * @param tab タブ
	 * @param color 色
	 */
	void updateTabColor(TabLayout.Tab tab, int color){
		if(null == tab) {
			return;
		}
		// Tabs without a custom view are ignored.
		View view = tab.getCustomView();
		if(null == view) {
			return;
		}
		TextView tabTitle = getTitleView(view);
		// The tag is updated for every tab so the new color is kept, but the text is recolored
		// only for the selected tab.
		tabTitle.setTag(color);
		if(tab.isSelected()){
			tabTitle.setTextColor(ContextCompat.getColor(getContext(), color));
		}
	}

	/**
	 * タブのViewから下線のViewを取得する
	 * @param view タブのView
	 * @return 下線のView
	 */
	abstract View getBorderView(View view);

	/**
	 * タブのViewからタイトルのViewを取得する
	 * @param view タブのView
	 * @return タイトルのView
	 */
	abstract TextView getTitleView(View view);

	/**
	 * タブのViewからサブタイトルのViewを取得する
	 * @param view タブのView
	 * @return サブタイトルのView
	 */
	abstract TextView getSubtitleView(View view);

	/**
	 * Viewを生成する
	 * @return 生成したView
	 */
	abstract View createTabView();
}
