/*
 * Shows a paged detail view for the shopping stamp card passed in the intent, filled from the
 * stamp list LiveData of an activity-scoped view model. The observer finds list entries whose ID
 * matches the passed card and gives each one, with the full list, to StampDetailPresenter. Page
 * changes, the close button and resume send analytics with dimensions built from the passed card.
 * The resume screen view is skipped once after a screen started from here returns RESULT_OK. The
 * two trackers are attached and started in onResume and stopped in onPause.
 */
package com.ixvano.android.dpoint.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpoint.viewmodel.ShoppingStampViewModel;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionWeldeTorData;
import com.ixvano.android.dpoint.widget.recyclerview.data.ShoppingStampListData;
import com.ixvano.android.dpoint.widget.recyclerview.data.StampDetailData;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import java.util.ArrayList;

import monitor.AnalyticsTrackers;
import stampdetail.StampDetailPresenter;
import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

/**
 * Shopping Stamp Detail
 */
public class ShoppingStampDetailActivity extends RenewalProgressActivity {


	/**
	 * Read from the intent in onCreate; the list observer and buildRewardKindDimension dereference
	 * it without a null check.
	 */
	private MissionWeldeTorData missionWeldeTor;

	private StampDetailPresenter stampDetailPresenter;

	// この画面から起動した画面から結果OKで戻ってきたかどうか
	private boolean returnedFromDetail = false;

	/**
	 * Last selected page; it starts at the value returned by registerPageChangeCallback, so
	 * selecting that same page first is not reported as a scroll.
	 */
	private int currentPage;

	/**
	 * Attached and started in each onResume, stopped in onPause, and exposed through
	 * getCardStatusTracker.
	 */
	private final AnalyticsTrackers.CardStatusTracker cardStatusTracker = new AnalyticsTrackers.CardStatusTracker();

	private final AnalyticsTrackers.StampHistoryTracker stampHistoryTracker = new AnalyticsTrackers.StampHistoryTracker();


	/**
	 * The reward kind of the passed card, sent as a string dimension value.
	 */
	private CustomDimensionData buildRewardKindDimension() {
		return new CustomDimensionData(CustomDimensionKey.REWARD_KIND.getKey(), String.valueOf(missionWeldeTor.getRewardKind()));
	}

	private void sendCloseAnalytics() {
		AnalyticsInfo close = new AnalyticsInfo(getScreenId().getName(), AnalyticsAction.CLICK.getName(), TrackingLabel.CLOSE.getName());
		if (missionWeldeTor != null) {
			// Server type 0 uses a stamp dimension joining rep card ID, ID and weight with
			// underscores (for example R1, W2 and 3 give "R1_W2_3"); other types join mission
			// group ID and ID.
			if (missionWeldeTor.getResponseServerType() == 0) {
				if (!TextUtils.isEmpty(missionWeldeTor.getRepCardId()) && !TextUtils.isEmpty(missionWeldeTor.getWeldeTorId()) && !TextUtils.isEmpty(String.valueOf(missionWeldeTor.getWeight()))) {
					CustomDimensionData detailData = CustomDimensionData.getContentsIndexInstance("stamp_rid_id_w_", missionWeldeTor.getRepCardId() + "_" + missionWeldeTor.getWeldeTorId() + "_" + missionWeldeTor.getWeight());
					close.addDimension(detailData);
				}
			} else {
				if (!TextUtils.isEmpty(missionWeldeTor.getMissionGroupId()) && !TextUtils.isEmpty(missionWeldeTor.getWeldeTorId())) {
					CustomDimensionData detailData = CustomDimensionData.getContentsIndexInstance("mission_gid_id_", missionWeldeTor.getMissionGroupId() + "_" + missionWeldeTor.getWeldeTorId());
					close.addDimension(detailData);
				}
			}
			// The reward kind dimension is added whenever a card was passed, even when the ID
			// dimension was skipped.
			close.addDimension(buildRewardKindDimension());
		}
		DocomoApplication.getInstance().sendAnalytics(close);
	}

	private void sendScrollAnalytics(MissionWeldeTorData weldeTor) {
		String label = TrackingLabel.STAMP_CARD.getName();
		// Maps the progress status to a label; any status not listed keeps the stamp card label.
		switch (weldeTor.getProgressStatus()) {
			case LOCKED:
				label = TrackingLabel.STAMP_CARD_KEY.getName();
				break;
			case NO_REWARD:
				label = TrackingLabel.REWARD.getName();
				break;
			case REWARD_EARNED:
				label = TrackingLabel.ACQUIRED.getName();
				break;
			case EXCEEDING_UPPER_LIMIT:
				label = TrackingLabel.REACHED.getName();
				break;
			case EXPIRED_END_DATE:
				label = TrackingLabel.EXPIRED.getName();
				break;
			default:
				// デフォルトはスタンプカード
				break;
		}
		// The scroll event uses the fixed SHOPPINGSTAMP_DETAILES screen name, the same value
		// getScreenId returns.
		AnalyticsInfo info = new AnalyticsInfo(AnalyticsScreen.SHOPPINGSTAMP_DETAILES.getName(), AnalyticsAction.SCROLL_SHOPPING_STAMP.getName(), label);
		if (!TextUtils.isEmpty(weldeTor.getRepCardId()) && !TextUtils.isEmpty(weldeTor.getWeldeTorId()) && !TextUtils.isEmpty(String.valueOf(weldeTor.getWeight()))) {
			CustomDimensionData stampListDimension = CustomDimensionData.getContentsIndexInstance("stamp_rid_id_w_", weldeTor.getRepCardId() + "_" + weldeTor.getWeldeTorId() + "_" + weldeTor.getWeight());
			info.addDimension(stampListDimension);
		}
		// The reward kind comes from the card passed in the intent, not from the scrolled page's
		// card.
		info.addDimension(buildRewardKindDimension());
		DocomoApplication.getInstance().sendAnalytics(info);
	}

	private void sendScreenAnalytics() {
		ArrayList<CustomDimensionData> customDimensions = new ArrayList<>();
		if (missionWeldeTor != null) {
			if (missionWeldeTor.getResponseServerType() == 0) {
				if (!TextUtils.isEmpty(missionWeldeTor.getRepCardId()) && !TextUtils.isEmpty(missionWeldeTor.getWeldeTorId()) && !TextUtils.isEmpty(String.valueOf(missionWeldeTor.getWeight()))) {
					CustomDimensionData detailData = CustomDimensionData.getContentsIndexInstance("stamp_rid_id_w_", missionWeldeTor.getRepCardId() + "_" + missionWeldeTor.getWeldeTorId() + "_" + missionWeldeTor.getWeight());
					customDimensions.add(detailData);
				}
			} else {
				if (!TextUtils.isEmpty(missionWeldeTor.getMissionGroupId()) && !TextUtils.isEmpty(missionWeldeTor.getWeldeTorId())) {
					CustomDimensionData detailData = CustomDimensionData.getContentsIndexInstance("mission_gid_id_", missionWeldeTor.getMissionGroupId() + "_" + missionWeldeTor.getWeldeTorId());
					customDimensions.add(detailData);
				}
			}
			customDimensions.add(buildRewardKindDimension());
		}
		// With no card passed, the screen view is sent with an empty dimension list.
		DocomoApplication.getInstance().sendScreenView(getScreenId(), customDimensions);
	}

	private void setupToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar_shopping_stamp_detail);
		toolbar.setNavigationIcon(R.drawable.icon_close);
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(getString(R.string.title_activity_shopping_stamp_detail));
		}

		stampDetailPresenter = new StampDetailPresenter(findViewById(R.id.top_shopping_stamp_detail),this);
		// The presenter is created after the toolbar; registering the page callback returns the
		// starting page, which seeds currentPage.
		currentPage = stampDetailPresenter.registerPageChangeCallback(pageChangeCallback);
	}

	@Override
	public void handleBack() {
		super.handleBack();
		DocomoApplication.getInstance().sendBackEvent(getScreenId());
		// Same exit animation as finish, so back and close slide down alike.
		overridePendingTransition(0, R.anim.activity_slide_down);
	}

	/**
	 * アプリ特有のフィニッシュ処理
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.activity_slide_down);
	}

	/**
	 * Activity復帰後処理
	 *
	 * @param requestCode request code
	 * @param resultCode response code
	 * @param oIntent intent
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent oIntent) {
		super.onActivityResult(requestCode, resultCode, oIntent);
		// 自画面から起動した画面の結果OKの場合は次回Resume時の画面アナリティクスを送信しない
		if (isOwnRequestCode(requestCode) && resultCode == RESULT_OK) {
			this.returnedFromDetail = true;
		}
	}

	/**
	 * onCreate
	 * @param savedInstanceState bundle
	 */
	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// API 26 (Android 8.0 (Oreo)) 以外は縦画面に固定する
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			// portraitに画面を固定.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_stamp_detail);

		Intent intent = getIntent();
		// May be null when the extra is missing; later code uses it without a check.
		missionWeldeTor = intent.getParcelableExtra("intent_key_shopping_stamp_data");

		initLoadingView();
		setupToolbar();

		// 下からスライドするAnimation
		overridePendingTransition(R.anim.activity_slide_up, 0);

		// ViewModelProvider(this) scopes the view model to this activity.
		ShoppingStampViewModel shoppingStampViewModel =
			new ViewModelProvider(this)
				.get(ShoppingStampViewModel.class);

		LiveData<ShoppingStampListData> stampLiveData =
			shoppingStampViewModel.getShoppingStampList();

		// The observer is tied to this activity's lifecycle, so it receives list updates only
		// while the screen is active.
		stampLiveData.observe(this, stampListObserver);
	}

	private final Observer<ShoppingStampListData> stampListObserver
		= new Observer<ShoppingStampListData>() {
		@Override
		public void onChanged(@Nullable ShoppingStampListData oListData) {
			// A null list or an empty card list leaves the presenter unchanged.
			if (oListData != null && !oListData.getStampCards().isEmpty()) {
				for (MissionWeldeTorData weldeTor : oListData.getStampCards()) {
					// TextUtils.equals compares the IDs and treats two nulls as equal.
					if (!TextUtils.equals(weldeTor.getWeldeTorId(), missionWeldeTor.getWeldeTorId())) {
						continue;
					}

					if (stampDetailPresenter != null) {
						// Every matching entry updates the presenter, so with duplicate IDs the
						// last match in the list is shown.
						stampDetailPresenter.setStampDetailData(StampDetailData.createFor(weldeTor, oListData.getStampCards()));
					}
				}
			}
		}
	};

	/**
	 * ホームボタン押下時は閉じる
	 *
	 * @param oItem item to select
	 * @return {@code true}:処理済み{@code false}:未処理
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem oItem) {
		if (oItem.getItemId() == android.R.id.home) {
			// The home/up button sends close analytics and then finishes with the slide-down
			// animation.
			sendCloseAnalytics();
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(oItem);
		}
	}

	/**
	 * onPause
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Pausing stops both trackers; onResume attaches and restarts them.
		cardStatusTracker.stop();
		stampHistoryTracker.stop();
	}

	/**
	 * onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();

		cardStatusTracker.attach(this);
		cardStatusTracker.start();

		stampHistoryTracker.attach(this);
		stampHistoryTracker.start();
		// 起動した画面から戻ってきた場合はアナリティクスを送信しない
		if (!returnedFromDetail) {
			// The screen view is sent unless a child screen just returned OK; in that case the
			// flag is reset so the next resume sends it again.
			sendScreenAnalytics();
		} else {
			// アナリティクス消化
			returnedFromDetail = false;
		}
	}

	private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);

			// A scroll event is sent only when the page actually changes; currentPage is updated
			// in either case.
			if (currentPage != position) {
				sendScrollAnalytics(stampDetailPresenter.getWeldeTor(position));
			}
			currentPage = position;
		}
	};

	/**
	 * 画面情報を取得
	 *
	 * @return 画面ID
	 */
	@Override
	public AnalyticsScreen getScreenId() {
		// Same screen constant used by the scroll analytics and by the close and back events.
		return AnalyticsScreen.SHOPPINGSTAMP_DETAILES;
	}

	/**
	 * get cardStatusTracker
	 *
	 * @return cardStatusTracker
	 */
	public AnalyticsTrackers.CardStatusTracker getCardStatusTracker() {
		return cardStatusTracker;
	}

	/**
	 * get stampHistoryTracker
	 *
	 * @return stampHistoryTracker
	 */
	public AnalyticsTrackers.StampHistoryTracker getStampHistoryTracker() {
		return stampHistoryTracker;
	}

}
