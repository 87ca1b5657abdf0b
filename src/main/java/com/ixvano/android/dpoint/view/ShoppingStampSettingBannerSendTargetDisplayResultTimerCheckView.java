/*
 * Starts ShoppingStampTimer for the shopping stamp setting banner while it is visible on a resumed
 * home screen, and stops it in every other case. setData supplies the activity that isOnRenewalTop
 * checks. The layout listener added in the constructor keeps the visible area measured.
 */
package com.ixvano.android.dpoint.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.ixvano.android.dpoint.activity.RenewalTopActivity;
import com.ixvano.android.dpoint.analytics.ImpressionFirebaseInfo;
import com.ixvano.android.dpointsdk.view.SdkSendTargetDisplayResultView;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;
import manager.ShoppingStampTimer;
import app.util.AppLogger;

public class ShoppingStampSettingBannerSendTargetDisplayResultTimerCheckView extends SdkSendTargetDisplayResultView {

	private static final String LOG_TAG = ShoppingStampSettingBannerSendTargetDisplayResultTimerCheckView.class.getSimpleName() + ".";
	private Activity activity;

	public ShoppingStampSettingBannerSendTargetDisplayResultTimerCheckView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		registerScrollListener();

		AppLogger.debug(LOG_TAG, "TimerCheckView context attrs start");
	}

	/**
	 * TOP画面判断
	 */
	private boolean isOnRenewalTop() {
		// A null or unset activity fails the instanceof test and returns false.
		if (activity instanceof RenewalTopActivity) {
			return ((RenewalTopActivity) activity).isResumed();
		}
		return false;
	}

	/**
	 * タイマー判定
	 */
	@Override
	public void onVisibleAreaChanged(final int vWidth, final int vHeight) {
		// A fresh info for the home screen and the setting label is built on every call, even when
		// the timer is only stopped.
		ImpressionFirebaseInfo info = ImpressionFirebaseInfo.createForLink(AnalyticsScreen.HOME.getValue(), TrackingLabel.SHOPPING_STAMP_SETTING.getValue());

		// Both sides must exceed 50, and the view must be shown on a resumed top screen. Every
		// other case stops the timer, including a 200x200 area on a paused activity.
		if (vWidth > 50 && vHeight > 50 && isShown() && isOnRenewalTop()) {
			// 半分以上が可視かつ50pt以上表示されている場合タイマー開始
			ShoppingStampTimer.getInstance().start(info);

		} else {
			// 半分以上が非可視又は50pt未満しか表示されていない場合タイマーストップ
			ShoppingStampTimer.getInstance().stop();
		}
	}

	@Override
	public void onVisibleAreaUpdated(final int vWidth, final int vHeight) {
		// スクロール中
	}

	@Override
	protected boolean isOutsideVisibleRect(final Rect visibleRect) {
		return false;
	}

	/**
	 * スクロールの登録
	 */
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

	/**
	 * データ設定
	 */
	public void setData(Activity activity) {
		this.activity = activity;
	}
}
