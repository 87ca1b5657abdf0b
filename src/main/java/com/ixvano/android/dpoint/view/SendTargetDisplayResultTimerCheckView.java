/*
 * Controls ScreenRefresher impression timers for a target display on the campaign list or home
 * screen. The view works in one of two modes. With no TargetImpressionData, it starts and stops by
 * category id and target id. Once setImpressionData has built a TargetImpressionData, it starts
 * and stops with that object. Either setter stores the ids and fragment, and the layout listener
 * added in the constructor keeps visibility measured so onVisibleAreaChanged can compare the area
 * against 50 on each side.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpoint.activity.CampaignListActivity;
import com.ixvano.android.dpoint.activity.RenewalTopActivity;
import com.ixvano.android.dpoint.json.model.InfinityScrollContentJsonModel;
import com.ixvano.android.dpointsdk.view.SdkSendTargetDisplayResultView;

import manager.ScreenRefresher;
import model.TargetImpressionData;
import app.util.AppLogger;

public class SendTargetDisplayResultTimerCheckView extends SdkSendTargetDisplayResultView {

	private static final String LOG_TAG = SendTargetDisplayResultTimerCheckView.class.getSimpleName() + ".";
	private String categoryId;
	private String targetId;
	private Fragment fragment;
	private TargetImpressionData impressionData = null;
	private boolean isTimerStarted = false;

	public SendTargetDisplayResultTimerCheckView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		registerScrollListener();

		AppLogger.debug(LOG_TAG, "TimerCheckView context attrs start");
	}


	/**
	 * 指定された画面がOn画面かどうかを判定する.
	 */
	private boolean isOnSupportedScreen() {
		if (fragment == null) {
			return false;
		}

		// Only a resumed CampaignListActivity or RenewalTopActivity counts as supported. Any other
		// host, or a null fragment, returns false.
		if (fragment.getActivity() instanceof CampaignListActivity) {
			return ((CampaignListActivity) fragment.getActivity()).isResumed();
		}

		if(fragment.getActivity() instanceof RenewalTopActivity) {
			return ((RenewalTopActivity) fragment.getActivity()).isResumed();
		}
		return false;
	}

	/** スクロールを検知した際にtimer判定する. */
	@Override
	public void onVisibleAreaChanged(final int vWidth, final int vHeight) {
			
		ScreenRefresher screenRefresher = ScreenRefresher.getInstance();
		// With no refresher instance there is nothing to start or stop.
		if (screenRefresher == null) {
			return;
		}
		if (impressionData == null) {
			// In id mode, the start path also requires non-empty category and target ids. The stop
			// path checks neither id.
			if (vWidth > 50 && vHeight > 50 &&
					!TextUtils.isEmpty(categoryId) && !TextUtils.isEmpty(targetId) && isShown() && isOnSupportedScreen()) {
				// 半分以上が可視かつ50pt以上表示されている場合
				// タイマー開始
				screenRefresher.startTimer(categoryId, targetId);
			} else if (vWidth <= 50 || vHeight <= 50 || !isShown()) {
				// 半分以上が非可視又は50pt未満しか表示されていない場合
				// タイマーストップ
				screenRefresher.stopTimer(targetId);
			}
		} else {
			// In data-object mode, only size, shown state and screen are checked. A visible area
			// on an unsupported screen runs neither branch.
			if (vWidth > 50 && vHeight > 50 && isShown() && isOnSupportedScreen()) {
				// 半分以上が可視かつ50pt以上表示されている場合
				// タイマー開始
				screenRefresher.start(impressionData);
			} else if (vWidth <= 50 || vHeight <= 50 || !isShown()) {
				// 半分以上が非可視又は50pt未満しか表示されていない場合
				// タイマーストップ
				screenRefresher.stop(impressionData);
			}
		}
	}

	/** 可視範囲計測中呼び出される. */
	@Override
	public void onVisibleAreaUpdated(final int vWidth, final int vHeight) {
		// スクロール中
	}

	@Override
	protected boolean isOutsideVisibleRect(final Rect visibleRect) {
		return false;
	}

	/**
	 * This leaves impressionData untouched, so a view that earlier received setImpressionData
	 * keeps using the data-object mode.
	 */
	public void setData(String categoryId, String targetId, @Nullable Fragment fragment) {
		this.categoryId = categoryId;
		this.targetId = targetId;
		this.fragment = fragment;
	}

	public void setImpressionData(String categoryId, String targetId, String sourceId, @Nullable Fragment fragment,
	                              InfinityScrollContentJsonModel data) {
		this.categoryId = categoryId;
		this.targetId = targetId;
		this.fragment = fragment;
		// Cleared first, so every early return below leaves the view in id mode.
		impressionData = null;
		if (targetId == null) {
			return;
		}
		// A null or empty source id is replaced with an empty string before it goes into the data
		// object.
		if (sourceId == null || sourceId.isEmpty()) {
			sourceId = "";
		}
		// Without a contents id no data object is built. The error is logged, and the view stays
		// in id mode.
		if (data.getAnalytics() == null || data.getAnalytics().getContentsId() == null ||
				data.getAnalytics().getContentsId().isEmpty()) {
			AppLogger.error(LOG_TAG, "No contentId");
			return;
		}
		impressionData =
				new TargetImpressionData(categoryId, targetId, sourceId, data.getAnalytics().getContentsId());
	}

	private void registerScrollListener() {
		addLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						resetRatios();
						updateVisibleRatio(false);
					}
				}
		);
	}
}
