/*
 * Shows the deal tabs and ties them to a TabFragmentAdapter. setTabs must run first: it rebuilds
 * the tabs from the item list, selects the one at the adapter's current position, then registers
 * this layout as its own selection listener. Each later selection notifies the adapter, resets the
 * campaign list when the campaign tab is left, may start the daily movie guide for normal members,
 * and saves pending lottery or movie deals on a new thread through BestDealSaveTask. Clicks on a
 * tab's view go to TabClickListener, which may send an analytics event and then passes the click
 * on so the tab gets selected.
 */
package com.ixvano.android.dpoint.design.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import guide.DailyMovieGuide;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.tabs.TabLayout;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.DealTabType;
import com.ixvano.android.dpoint.fragment.CampaignFragment;
import com.ixvano.android.dpoint.fragment.TabFragment;
import com.ixvano.android.dpointsdk.localinterface.DpointClubLoginStatus;
import com.ixvano.android.dpointsdk.localinterface.DpointInfoInterface;

import adapter.TabFragmentAdapter;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

import java.util.Calendar;
import java.util.List;

import data.BestDealItem;

import app.util.AppLogger;

import session.UserSession;

/**
 * おトク情報タブレイアウトのラッパークラス
 */
public class BestDealTabLayout extends TabLayout implements TabLayout.OnTabSelectedListener {
	/** ロガー用タグ */
    private static final String LOG_TAG = "dpoint " + BestDealTabLayout.class.getSimpleName();
	/**
	 * 未選択インデックス
	 */
	private final int unselectedIndex = -1;

	/**
	 * タブアダプタ
	 */
	private TabFragmentAdapter tabAdapter;

	/**
	 * キャンペーンタブインデックス
	 */
	private int campaignTabIndex;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param attrs アトリビュート
	 */
	public BestDealTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * おトク情報のタブを作成する
	 * @param tabType タブタイプ
	 * @return タブ
	 */
	private Tab createDealTab(DealTabType tabType) {
		Tab tab = newTab();
		// Inflated with this layout as parent but not attached, so the view can be handed to the
		// tab as its custom view.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.item_best_deal_tab, this, false);
		((android.widget.ImageView) view.findViewById(R.id.iv_best_deal)).setImageResource(tabType.getIconRes());
		((TextView) view.findViewById(R.id.tv_best_deal)).setText(tabType.getTitleRes());
		tab.setCustomView(view);
		// The tag is the tab type's tag string; the other methods find the campaign, lottery and
		// movie tabs by comparing it as a String.
		tab.setTag(tabType.getTag());
		return tab;
	}

	/**
	 * dポイント会員かどうか
	 *
	 * @return 真偽値
	 */
	private boolean isDpointMember() {
		// A missing session or missing dpoint info counts as not a member; only a normal-member
		// login status returns true.
		UserSession userSession = UserSession.getInstance();
		if(userSession == null) {
			return false;
		}
		DpointInfoInterface info = userSession.getDpointInfo();
		if(info == null) {
			return false;
		}
		return info.getLoginStatus() == DpointClubLoginStatus.LOGIN_WITH_NORMAL_MEMBER;
	}

	/**
	 * おトク情報のタブを選択する
	 * @param tab タブ
	 */
	private void handleTabSelected(final Tab tab) {
		if(null == tab) {
			return;
		}
		//現在のタブがキャンペーンか判定する
		if(TextUtils.equals((String) tab.getTag(), DealTabType.CAMPAIGN.getTag())) {
			// While the campaign tab is selected its position is kept, so that when another tab is
			// selected the adapter can reset that fragment and the index goes back to -1.
			campaignTabIndex = tab.getPosition();
		} else {
			//現在のタブがキャンペーンではなく、
			//かつ前のタブがキャンペーンだった場合
			if( campaignTabIndex != unselectedIndex ) {
				//キャンペーンのリストを初期状態に戻す
				tabAdapter.resetFragment(campaignTabIndex);
				campaignTabIndex = unselectedIndex;
			}
		}
		// Selecting the daily movie tab starts the movie guide only for normal members.
		if(TextUtils.equals((String) tab.getTag(), DealTabType.DAILY_MOVIE.getTag())) {
			if(isDpointMember()) {
				DailyMovieGuide dailyMovieGuide = new DailyMovieGuide();
				dailyMovieGuide.start(getContext());
			}
		}
	}

	/**
	 * タブに対応するオトク情報を記録する
	 * @param dealTag deal タグ
	 */
	private void saveDealsForTab(String dealTag) {
		// Only the lottery and movie tabs have deals to save; a null tag or any other tag returns
		// at once.
		if(null == dealTag) {
			return;
		}
		String screenId = null;
		String categoryId = null;
		List<String> deals = null;
		if(TextUtils.equals(dealTag, DealTabType.DAILY_LOTTERY.getTag())){
			// DataBase保存タイムスタンプ（ローカルストレージ処理）.抽選Guide_dポイント会員の場合
			if(isDpointMember() && !DocomoApplication.getInstance().hasLotteryTimestamp()) {
				// The timestamp is written only for a member and only when none is stored yet.
				DocomoApplication.getInstance().setLotteryTimestamp(Calendar.getInstance().getTimeInMillis());
			}
			deals = DocomoApplication.getInstance().getLotteryList();
			// A non-empty list is read and then replaced with null in the application before the
			// save is started.
			if(!CollectionUtils.isEmpty(deals)) {
				//記録対象リストをクリアする
				DocomoApplication.getInstance().setLotteryList(null);
			}
			// Fixed screen and category ids passed to the deal store for lottery deals; the movie
			// branch uses its own pair.
			screenId = "01";
			categoryId = "a1";
		} else if(TextUtils.equals(dealTag, DealTabType.DAILY_MOVIE.getTag())){
			// DataBase保存タイムスタンプ（ローカルストレージ処理）.動画Guide_dポイント会員の場合
			if (isDpointMember() && !DocomoApplication.getInstance().hasMovieTimestamp()) {
				DocomoApplication.getInstance().setMovieTimestamp(Calendar.getInstance().getTimeInMillis());
			}
			deals = DocomoApplication.getInstance().getMovieList();
			if(!CollectionUtils.isEmpty(deals)) {
				//記録対象リストをクリアする
				DocomoApplication.getInstance().setMovieList(null);
			}
			screenId = "02";
			categoryId = "a4";
		} else {
			return;
		}
		// Nothing is saved for a null or empty list.
		if(CollectionUtils.isEmpty(deals)) {
			return;
		}
		final String finalScreenId = screenId;
		final String finalCategoryId = categoryId;
		final List finalDeals = deals;

		// The database write runs off the calling thread: the new thread runs BestDealSaveTask,
		// which hands the data to DatabaseExecutor.
		final Thread thread = new Thread(new BestDealSaveTask(this, finalScreenId, finalCategoryId, finalDeals));
		thread.start();
	}

	/**
	 * タブを設定する
	 * @param tabItems タブアイテム一覧
	 * @param adapter タブアダプタ
	 */
	public void setTabs(List<BestDealItem> tabItems, final TabFragmentAdapter adapter) {
		// Clearing the tabs and resetting campaignTabIndex lets setTabs be called again with a new
		// list; the adapter's current position picks the selected tab, e.g. position 2 selects the
		// item whose index is 2.
		this.removeAllTabs();
		campaignTabIndex = unselectedIndex;
		tabAdapter = adapter;
		int selectIndex = tabAdapter.getCurrentPosition();

		for(BestDealItem item : tabItems) {
			addTab(createDealTab(item.getTabType()), item.getIndex(), selectIndex == item.getIndex());
			if(selectIndex == item.getIndex()) {
				// The initially selected tab has its deals saved here, because onTabSelected is
				// not registered until after the loop.
				saveDealsForTab(item.getTabType().getTag());
			}
		}

		// Registered last so the selection made while adding tabs does not reach onTabSelected and
		// the adapter.
		addOnTabSelectedListener(this);
	}

	/**
	 * タブ選択時の処理
	 * @param tab タブ
	 */
	@Override
	public void onTabSelected(Tab tab) {
		AppLogger.d(LOG_TAG, "onTabSelected() ");
		// The adapter learns the new position first, then campaign and movie handling run, then
		// deals for the tab are saved.
		tabAdapter.notifyTabSelected(tab.getPosition());		
		handleTabSelected(tab);
		saveDealsForTab((String) tab.getTag());
	}
	

	/**
	 * タブを追加する<br>
	 * （キャンペーンタブの場合は選択状態に応じてインデックスを記録する）
	 */
	@Override
	public void addTab(Tab tab, int position, boolean selected) {
		// Adding the campaign tab records its position only when it is added selected; added
		// unselected, it sets the index to -1.
		if(TextUtils.equals((String) tab.getTag(), DealTabType.CAMPAIGN.getTag())) {
			if(selected){
				campaignTabIndex = position;
			}else{
				campaignTabIndex = unselectedIndex;
			}
		}
		View view = tab.getCustomView();
		// A tab without a custom view returns here and is never added to the layout.
		if(null == view) {
			return;
		}
		// The custom view takes the click itself, so TabClickListener must pass it on to the
		// parent for the tab to be selected.
		view.setOnClickListener(new TabClickListener(position));
		super.addTab(tab, position, selected);
	}

	/**
	 * タブ選択解除時の処理
	 */
	@Override
	public void onTabUnselected(Tab tab) {
		AppLogger.d(LOG_TAG, "onTabUnselected() ");
	}
	
	/**
	 * タブ再選択時の処理
	 */
	@Override
	public void onTabReselected(Tab tab) {
		AppLogger.d(LOG_TAG, "onTabReselected() ");
	}
	
	/**
	 * Bound to the position given at addTab; that position is compared with the adapter's current
	 * position to tell a tab change from a click on the current tab.
	 */
	private class TabClickListener implements OnClickListener{
		final private int tabIndex;
		
		public TabClickListener(int index){
			this.tabIndex= index;
		}

		/**
		 * Tagクリック時の制御
		 */
		@SuppressWarnings("rawtypes")
		@Override
		public void onClick(View v) {
			AppLogger.d(LOG_TAG, "onClick() : " + tabIndex);
			
			// Analytics go out only when the clicked tab differs from the current one; both
			// fragments are cast to TabFragment and both must have a tab type.
			if (tabIndex != tabAdapter.getCurrentPosition()) {
				// 現在のタブと異なるタブがクリックされた場合に解析情報を送信する
				TabFragment nowFragment = (TabFragment) tabAdapter.getFragment(tabAdapter.getCurrentPosition());
				TabFragment clickedFragment = (TabFragment) tabAdapter.getFragment(tabIndex);
				
				DealTabType nowType = nowFragment.getTabType();
				DealTabType clickedType = clickedFragment.getTabType(); 
				if (nowType != null && clickedType != null) {
					// The screen name comes from the current tab; a campaign fragment that has a
					// context adds its show-type suffix, while a campaign tab whose fragment has
					// no context uses the in-session campaign list screen instead.
					String screenId = nowType.getScreen().getScreenName();
					
					// screenIdの取得.画面が表示されない前にonClickが呼ばれるとgetContextがNullで帰ってくるのでnullcheckをする
					if(nowFragment.getContext() != null && nowFragment instanceof CampaignFragment){
						screenId += ((CampaignFragment)nowFragment).getShowTypeSuffix();
					} else if (nowType == DealTabType.CAMPAIGN) {
						screenId = AnalyticsScreen.PROFIT_CAMPAIGN_LIST_TAB_IN_SESSION.getScreenName();
					}
					AnalyticsInfo analyticsInfo = new AnalyticsInfo(
						screenId, 
						AnalyticsAction.CLICK_SUB_TAB.getName(),
						clickedType.getLabel());
					
					// Link dimensions for the clicked tab's screen are added unless that tab type
					// disables links.
					if(!clickedType.isLinkDisabled()){
						analyticsInfo.addLinkDimensionsFor(clickedType.getScreen());
					}
					DocomoApplication.getInstance().sendAnalytics(analyticsInfo);
				}
			}
			// 親Viewのクリックとしてタブ選択処理を呼ぶ
			performParentClick(v);
		}
		
		/**
		 * 親Viewのクリックを実行する（親Viewがnullの場合は何もしない）
		 * @param v View
		 */
		private void performParentClick(View v) {
			// Clicking the parent that holds the custom view is what the tab selection relies on;
			// with no parent the click does nothing.
			ViewParent parentView = v.getParent();
			if (parentView != null) {
				View view = (View) parentView;
				view.performClick();
			}
		}
	}
}
