/*
 * Shows a loading view while it fetches stamp cards from MissionStampRepository, then opens
 * another activity depending on the launching intent. An intent whose action equals
 * RenewalTopActivity.SHOPPING_STAMP_LIST_ACTION opens the stamp list once the fetch succeeds. Any
 * other intent looks for the card whose id equals the "mission_id" extra and opens its detail
 * screen only if one matches. Every callback path, errors included, ends in finishDelayed, which
 * hides the loading view and finishes on the main thread with no transition animation.
 */
package com.ixvano.android.dpoint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionWeldeTorData;
import com.ixvano.android.dpoint.widget.recyclerview.data.ShoppingStampListData;
import com.ixvano.android.marketingsdk.json.model.MissionStampCardsAcceptModel;

import java.util.List;

import app.util.AppLogger;

import com.ixvano.android.dpoint.mission.MissionStampRepository;
import mission.ShoppingStampBuilder;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

/**
 * Shopping WeldeTor Task Activity.
 */
public class ShoppingStampTaskActivity extends RenewalProgressActivity {

	private static final String TAG = ShoppingStampTaskActivity.class.getSimpleName();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		AppLogger.debug(TAG, ".onCreate:");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_stamp_task);

		// With no launching intent there is nothing to route, so the whole task stack is finished
		// and setup stops here.
		if (getIntent() == null) {
			finishAffinity();
			return;
		}

		initLoadingView();
		showLoading();

		handleIntentAction();
	}

	/**
	 * ローディングを閉じてActivityを終了する.
	 */
	private void finishDelayed() {
		// The fetch callbacks call this. Posting to the main looper runs the view change and
		// finish on the UI thread, whichever thread the callback uses.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				hideLoading();
				finish();
			}
		});
	}

	/**
	 * スタンプカード詳細画面を開く.
	 * @param targetCardData Target DataClass
	 */
	private void openStampDetail(MissionWeldeTorData targetCardData) {
		Intent intent = new Intent(this, ShoppingStampDetailActivity.class);
		intent.putExtra("intent_key_shopping_stamp_data",targetCardData);
		// NEW_TASK with CLEAR_TOP: if a detail activity is already in its task, the activities
		// above it are cleared rather than a second copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * スタンプカード一覧画面を開く.
	 */
	private void openStampList() {
		Intent intent = new Intent(this, ShoppingStampListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * IntentのActionに応じて処理を振り分ける.
	 */
	private void handleIntentAction() {
		if(TextUtils.equals(getIntent().getAction(),RenewalTopActivity.SHOPPING_STAMP_LIST_ACTION)) {
			checkTopAndOpenList();
		} else {
			// The id is compared with TextUtils.equals in the loop below, so a null extra matches
			// only a card whose id is also null; with no match, no detail screen opens.
			String targetMissionId = getIntent().getStringExtra("mission_id");
			checkMissionTarget(targetMissionId);
		}
	}

	@Override
	public AnalyticsScreen getScreenId() {
		return null;
	}

	@Override
	public void finish() {
		super.finish();
		// Zero for both animation resources makes this routing activity close with no exit
		// transition.
		overridePendingTransition(0, 0);
	}

	/**
	 * 対象のスタンプカードが存在すれば詳細画面を開く.
	 * @param shoppingStampId 対象のスタンプカードID.
	 */
	private void checkMissionTarget(String shoppingStampId) {

		MissionStampRepository.getInstance().fetchStampCards(new MissionStampRepository.MissionStampCallback() {
			@Override
			public void onResult(MissionStampCardsAcceptModel model) {
				ShoppingStampBuilder shoppingStampBuilder = new ShoppingStampBuilder(model);
				ShoppingStampListData shoppingStampListData = new ShoppingStampListData(shoppingStampBuilder.build(ShoppingStampTaskActivity.this));
				if (shoppingStampListData == null) {
					AppLogger.debug(TAG, "onResultCheckTarget : Null ShoppingStampListData");
					finishDelayed();
					return;
				}
				List<MissionWeldeTorData> shoppingStampDataList = shoppingStampListData.getStampCards();
				if (CollectionUtils.isEmpty(shoppingStampDataList)) {
					AppLogger.debug(TAG, "onResultCheckTarget : Empty shoppingStampDataList");
					finishDelayed();
					return;
				}
				// The first match wins. For example, with cards whose ids are "a" and "b" and a
				// mission_id of "b", the second card's detail opens and the loop stops.
				for (MissionWeldeTorData weldeTorData : shoppingStampDataList) {
					if (TextUtils.equals(weldeTorData.getWeldeTorId(), shoppingStampId)) {
						openStampDetail(weldeTorData);
						finishDelayed();
						return;
					}
				}
				AppLogger.debug(TAG, "onResultCheckTarget : Not Exist ShoppingStampData");
				finishDelayed();
			}
			@Override
			public void onError() {
				finishDelayed();
			}
		} ,false);

	}

	/**
	 * スタンプカード取得後に一覧画面を開く.
	 */
	private void checkTopAndOpenList() {

		MissionStampRepository.getInstance().fetchStampCards(new MissionStampRepository.MissionStampCallback() {
			@Override
			public void onResult(MissionStampCardsAcceptModel model) {
				AppLogger.debug(TAG, "onResultCheckTarget : called");
				// The fetched model is not read here; the fetch only has to succeed before the
				// list opens, and onError closes without opening anything.
				openStampList();
				finishDelayed();
			}
			@Override
			public void onError() {
				finishDelayed();
			}
		} ,false);

	}

}
