/*
 * Shows the shopping stamp card list screen. onCreate sets the layout, the loading view and a
 * toolbar with a back arrow, then places a ShoppingStampListFragment in its container. Only on a
 * fresh start, with no saved state, is the launching intent passed to AnalyticsInfo.processIntent
 * under the SHOPPING_STAMP_LIST screen name, so a recreated activity does not process it again.
 * Two tracker objects live as long as the activity: they are attached and started in onResume,
 * stopped in onPause, and handed out through getters. The toolbar up button sends a back click and
 * finishes, while handleBack sends a back event after the parent's own handling.
 */
package com.ixvano.android.dpoint.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.fragment.ShoppingStampListFragment;

import monitor.AnalyticsTrackers;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

/**
 * お買物スタンプカードリスト画面.
 */
public class ShoppingStampListActivity extends RenewalProgressActivity {

	/**
	 * トラッカー.
	 */
	private final AnalyticsTrackers.AnalyticsTrackerA analyticsHelperA = new AnalyticsTrackers.AnalyticsTrackerA();
	/**
	 * トラッカー.
	 */
	private final AnalyticsTrackers.AnalyticsTrackerB analyticsHelperB = new AnalyticsTrackers.AnalyticsTrackerB();



	/**
	 * クリックタグ送信.
	 */
	private void sendBackAnalytics () {
		// The screen name comes from getScreenId, so this always reports SHOPPING_STAMP_LIST with
		// the CLICK action and the BACK label.
		AnalyticsInfo info = new AnalyticsInfo(this.getScreenId().getScreenName(), AnalyticsAction.CLICK.getActionName(), TrackingLabel.BACK.getLabelName());
		DocomoApplication.getInstance().sendAnalytics(info);
	}

	/**
	 * ツールバーの設定.
	 */
	private void setupToolbarAndFragment() {
		// set toolbar
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.icon_back);
		// After setSupportActionBar, the action bar calls below act on this toolbar, and its home
		// button reaches onOptionsItemSelected as android.R.id.home.
		this.setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setTitle(getString(R.string.shopping_stamp_list_title));
		}
		// add fragment
		ShoppingStampListFragment fragment = new ShoppingStampListFragment();
		// This runs on every onCreate. replace rather than add means a fragment restored after
		// recreation is swapped for this new instance in the same container instead of being
		// stacked with it.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fragment_shopping_stamp_list, fragment)
				.commit();
	}

	@Override
	public void handleBack() {
		super.handleBack();
		DocomoApplication.getInstance().sendBackEvent(this.getScreenId());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_stamp_list);

		initLoadingView();

		if (savedInstanceState == null) {
			AnalyticsInfo.processIntent(getIntent(), AnalyticsScreen.SHOPPING_STAMP_LIST.getScreenName(), false);
		}

		setupToolbarAndFragment();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		int i = item.getItemId();
		if (i == android.R.id.home) {
			sendBackAnalytics();
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		analyticsHelperA.stop();
		analyticsHelperB.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Trackers are attached and started on every resume and stopped on every pause, so they
		// run only while the screen is in the foreground.
		analyticsHelperA.attach(this);
		analyticsHelperA.start();
		analyticsHelperB.attach(this);
		analyticsHelperB.start();
	}

	@Override
	public AnalyticsScreen getScreenId () {
		return AnalyticsScreen.SHOPPING_STAMP_LIST;
	}

	/**
	 * トラッカー.
	 *
	 * @return トラッカー
	 */
	public AnalyticsTrackers.AnalyticsTrackerA getAnalyticsHelperA() {
		return analyticsHelperA;
	}
	/**
	 * トラッカー.
	 *
	 * @return トラッカー
	 */
	public AnalyticsTrackers.AnalyticsTrackerB getAnalyticsHelperB() {
		return analyticsHelperB;
	}
}
