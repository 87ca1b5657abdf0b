/*
 * Drives RankImpressionTimer for a rank and long-term incentive notice. setData stores the codes,
 * custom dimensions and impression info, and the layout listener added in the constructor keeps
 * visibility measured. onVisibleAreaChanged starts the timer while more than 50 by 50 is visible
 * on a resumed RenewalTopActivity. It stops the timer by incentive code once the area shrinks or
 * the view is hidden.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import com.ixvano.android.dpoint.activity.RenewalTopActivity;
import com.ixvano.android.dpoint.analytics.RankNotificationImpressionFirebaseInfo;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;
import com.ixvano.android.dpointsdk.view.SdkSendTargetDisplayResultView;

import manager.RankImpressionTimer;

import java.util.ArrayList;

public class SendRankAndLongTermIncentiveTimerCheckView extends SdkSendTargetDisplayResultView {
	/** 長期インセンティブコード. */
	private String incentiveCode;
	/** ランクコード. */
	private String rankCode;

	private Fragment fragment;
	private RankNotificationImpressionFirebaseInfo impressionInfo;
	private ArrayList<CustomDimensionData> customDimensions;

	public SendRankAndLongTermIncentiveTimerCheckView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		registerScrollListener();
	}

	/** On画判定. */
	private boolean isOnRenewalTop() {
		// Until setData supplies a fragment this returns false, so no timer starts.
		if (fragment == null) {
			return false;
		}
		if(fragment.getActivity() instanceof RenewalTopActivity) {
			return ((RenewalTopActivity) fragment.getActivity()).isResumed();
		}
		return false;
	}

	/** スクロールを検知した際にtimer判定する. */
	@Override
	public void onVisibleAreaChanged(final int vWidth, final int vHeight) {
		// No field is checked for null or empty here, so the timer receives whatever setData
		// stored. A visible area on a non-resumed top screen matches neither branch, so the timer
		// keeps its current state.
		if (vWidth > 50 && vHeight > 50 && isShown() && isOnRenewalTop()) {
			// 可視範囲が縦横とも50を超える場合
			// タイマー開始
			RankImpressionTimer.getInstance().start(rankCode, incentiveCode, customDimensions, impressionInfo);
		} else if (vWidth <= 50 || vHeight <= 50 || !isShown()) {
			// 可視範囲が50以下、または非表示の場合
			// タイマーストップ
			RankImpressionTimer.getInstance().stop(incentiveCode);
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
	 * Values are stored as given, without validation.
	 */
	public void setData(Fragment fragment, String rankCode, String incentiveCode, ArrayList<CustomDimensionData> customDimensions, RankNotificationImpressionFirebaseInfo impressionInfo) {
		this.fragment = fragment;
		this.rankCode = rankCode;
		this.incentiveCode = incentiveCode;
		this.customDimensions = customDimensions;
		this.impressionInfo = impressionInfo;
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
