/*
 * Hosts the store detail screen. onCreate reads the store id and StoreTab extras and shows a
 * StoreDetailFragment, tagged so it can be found again, inside R.id.contents. onNewIntent first
 * clears the whole fragment back stack and then shows the detail for the new extras. The fragment
 * reports back through StoreDetailCallbacks: tab selections are forwarded to it, coupon links and
 * analytics events become AnalyticsInfo records, and screen changes go to the application
 * singleton. Back presses go through a dispatcher callback, registered in onResume and removed in
 * onPause. Both that callback and the up button pop an entry when more than one is stacked and
 * finish when exactly one is.
 */
package com.ixvano.android.dpoint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.StoreTab;
import com.ixvano.android.dpoint.fragment.StoreDetailFragment;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import listener.StoreDetailCallbacks;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

/**
 * 店舗詳細画面のActivity.
 */
public class StoreDetailActivity extends DocomoBaseActivity implements StoreDetailCallbacks {
	/**
	 * Set by showStoreDetail, either to a new fragment or to the one found by tag; onTabSelected
	 * does nothing while it is null.
	 */
	private StoreDetailFragment detailFragment = null;

	/**
	 * Read and written only through the StoreDetailCallbacks getter and setter.
	 */
	private String storeId;

	/**
	 * Back Callback.
	 */
	private final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
		@Override
		public void handleOnBackPressed() {
			DocomoApplication.getInstance().sendBackEvent(getScreenId());
			// The detail fragment is the first back stack entry, so a count of 1 means only it is
			// left and the activity finishes; any other count pops the top entry.
			int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
			if (backStackCount != 1) {
				getSupportFragmentManager().popBackStack();
			} else {
				finish();
			}
		}
	};

	/**
	 * 店舗詳細情報を表示する.
	 *
	 * @param storeId 店舗ID
	 * @param selectedTab 選択されたタブ
	 */
	private void showStoreDetail(String storeId, StoreTab selectedTab) {
		// The fragment is found by tag, so recreation reuses it instead of adding a second one.
		// When it already exists, the storeId and tab passed in are not applied to it.
		Fragment storeDetail = getSupportFragmentManager().findFragmentByTag("tag.fragment.store.detail");

		if (storeDetail == null) {
			storeDetail = detailFragment = StoreDetailFragment.newInstance(storeId, selectedTab);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.contents, storeDetail, "tag.fragment.store.detail");
			// Adding to the back stack makes this fragment count as entry 1, which both back paths
			// compare against.
			transaction.addToBackStack(null);
			transaction.commit();
		}
		else {
			detailFragment = (StoreDetailFragment) storeDetail;
		}
	}

	/**
	 * タブ選択処理.
	 *
	 * @param tabNo 選択タブ番号.
	 */
	@Override
	public void onTabSelected(int tabNo) {
		if (detailFragment != null) {
			detailFragment.selectTab(tabNo);
		}
	}

	/**
	 * クーポン画面への遷移.
	 */
	@Override
	public void handleScheme(String url, String couponType, String couponName) {
		AnalyticsScreen screen = this.getScreenId();
		AnalyticsInfo analyticsInfo = null;
		if (screen != null) {
			analyticsInfo = new AnalyticsInfo(screen.getScreenName(), AnalyticsAction.CLICK_COUPON.getActionName(), null);
			// The coupon url is recorded as a contents index dimension with the "coupon_id_"
			// prefix; the coupon type dimension is added only when both the type and the name are
			// non-null.
			analyticsInfo.addDimension(CustomDimensionData.getContentsIndexInstance("coupon_id_", url));
			if (couponType != null && couponName != null) {
				analyticsInfo.addDimension(CustomDimensionData.getCouponTypeInstance(couponType, couponName));
			}
		}
		// openCouponInfo is still reached when getScreenId is null, only with no analytics record.
		this.openCouponInfo(url, analyticsInfo);
	}

	/**
	 * Analyticsイベント送信.
	 *
	 * @param eventAction Analyticsイベント名
	 * @param trackingLabel Analyticsラベル名
	 */
	@Override
	public void onAnalyticsEvent(AnalyticsAction eventAction, String trackingLabel) {
		AnalyticsScreen screen = this.getScreenId();
		if (screen == null) return;

		AnalyticsInfo info = new AnalyticsInfo(screen.getScreenName(), eventAction.getActionName(), trackingLabel);
		DocomoApplication.getInstance().sendAnalytics(info);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(getString(R.string.label_store_detail));
		setContentView(R.layout.activity_store_detail);

		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.icon_back);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}

		Intent intent = getIntent();
		String storeId = intent.getStringExtra("key.storeId");
		StoreTab selectedTab = (StoreTab) intent.getSerializableExtra("key.selectedTab");
		showStoreDetail(storeId, selectedTab);
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			String storeId = intent.getStringExtra("key.storeId");
			StoreTab selectedTab = (StoreTab) intent.getSerializableExtra("key.selectedTab");
			// Popping inclusively with a null name empties the back stack, which removes the
			// tagged fragment. showStoreDetail then builds a new one from the new extras instead
			// of reusing the old one.
			getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			showStoreDetail(storeId, selectedTab);
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			sendClickForCurrentScreen(TrackingLabel.BACK.getLabelName());
			// Unlike backCallback, this path also finishes when the count is 0.
			if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
				getSupportFragmentManager().popBackStack();
			} else {
				finish();
			}
			return true;
		}
		else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// remove the callback
		backCallback.remove();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Added on every resume and removed on every pause, so the callback intercepts back
		// presses only while the activity is in the foreground.
		this.getOnBackPressedDispatcher().addCallback(backCallback);
	}

	@Override
	public void onScreenSelected(AnalyticsScreen screen) {
		// A null screen still processes the intent, under the STORE_DETAIL_ACCUMULATE name, but
		// leaves the analytics screen unchanged.
		AnalyticsInfo.processIntent(getIntent(), screen == null ? AnalyticsScreen.STORE_DETAIL_ACCUMULATE.getScreenName() : screen.getScreenName(), true);
		if(screen != null) {
			this.setAnalyticsScreen(screen, false);
		}
	}

	@Override
	public String getStoreId() {
		return storeId;
	}

	@Override
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	@Override
	public void onScreenChanged(AnalyticsScreen screen) {
		((DocomoApplication) this.getApplication()).setCurrentScreen(screen);
	}

	@Override
	public void handleBack () {}

	@Override
	public boolean handleSchemeUrl(String url, String couponType, AnalyticsInfo analyticsInfo) {
		return super.handleSchemeUrl(url, couponType, analyticsInfo);
	}

	@Override
	public void trackNavigation(AnalyticsScreen screen) {
		((DocomoApplication) this.getApplication()).sendScreenView(screen);
	}

	@Override
	public AnalyticsScreen getCurrentScreen () {
		return this.getScreenId();
	}
}
