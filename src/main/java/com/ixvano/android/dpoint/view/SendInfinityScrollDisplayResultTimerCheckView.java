/*
 * Starts and stops a per-content impression timer for one infinite-scroll item as its visible area
 * changes. setData copies the block id, source id, contents id, link URL and position from the
 * parent block, content source and JSON model, and builds an ImpressionInfo. onVisibleAreaChanged
 * starts InfinityScrollImpressionTimer while the area is over 50 on both sides on a resumed
 * RenewalTopActivity. It stops the timer, keyed by source id and contents id, when the area
 * shrinks or the view is hidden. The layout listener added in the constructor re-measures
 * visibility on each layout.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpoint.activity.RenewalTopActivity;
import com.ixvano.android.dpoint.data.TargetRecommendContentBlockParentBlockHomeData;
import com.ixvano.android.dpoint.json.model.InfinityScrollContentJsonModel;
import com.ixvano.android.dpointsdk.view.SdkSendTargetDisplayResultView;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import tracking.ImpressionInfo;
import manager.InfinityScrollImpressionTimer;
import source.ContentSource;

public class SendInfinityScrollDisplayResultTimerCheckView extends SdkSendTargetDisplayResultView {
	/** タイマーキャンセル対象を特定するためのコンテンツソースID. */
	private String sourceId;
	/** タイマーキャンセル対象を特定するためのコンテンツID. */
	private String contentsId;
	private String linkUrl;
	private Fragment fragment;
	private int position;
	private String blockId;
	/**
	 * Set only when the fragment's activity is a RenewalTopActivity. Otherwise it keeps its
	 * previous value, null at first, and that value is what start receives.
	 */
	private String screenName;
	private ImpressionInfo impressionInfo;

	public SendInfinityScrollDisplayResultTimerCheckView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		registerScrollListener();
	}

	/** On画判定. */
	private boolean isOnRenewalTop() {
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
		// All three ids must be non-empty, so a view that never received valid data neither starts
		// nor stops the timer.
		if (!TextUtils.isEmpty(blockId) && !TextUtils.isEmpty(sourceId) && !TextUtils.isEmpty(contentsId)) {
			// When the area is large and the view is shown but the top screen is not resumed,
			// neither branch runs and the timer is left as it is. Example: a 200x200 visible area
			// with a paused activity makes no call.
			if (vWidth > 50 && vHeight > 50 && isShown() && isOnRenewalTop()) {
				// 可視範囲が縦横とも50を超える場合
				// タイマー開始
				InfinityScrollImpressionTimer.getInstance().start(screenName, blockId, sourceId, contentsId, linkUrl, position, impressionInfo);
			} else if (vWidth <= 50 || vHeight <= 50 || !isShown()) {
				// 可視範囲が50以下、または非表示の場合
				// タイマーストップ
				InfinityScrollImpressionTimer.getInstance().stop(sourceId, contentsId);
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

	public void setData(@Nullable Fragment fragment, @NonNull TargetRecommendContentBlockParentBlockHomeData parentData, @NonNull ContentSource data, @NonNull InfinityScrollContentJsonModel contentData, int position) {
		// Missing control or analytics data hides the view and returns before any field is stored.
		if (contentData.getControl() == null || contentData.getAnalytics() == null) {
			setVisibility(View.GONE);
			return;
		}
		// The same early return applies when any of the three ids is empty, because start and stop
		// are keyed by them.
		if (TextUtils.isEmpty(parentData.getBlockId()) || TextUtils.isEmpty(data.getSourceId()) || TextUtils.isEmpty(contentData.getAnalytics().getContentsId())) {
			setVisibility(View.GONE);
			return;
		}

		this.fragment = fragment;

		this.blockId = parentData.getBlockId();
		this.sourceId = data.getSourceId();
		this.contentsId = contentData.getAnalytics().getContentsId();
		this.linkUrl = contentData.getControl().getLinkUrl();
		this.position = position;
		if (fragment != null && fragment.getActivity() instanceof RenewalTopActivity) {
			this.screenName = AnalyticsScreen.HOME.getValue();
		}
		impressionInfo = new ImpressionInfo(parentData, data);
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
