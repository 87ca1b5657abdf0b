/*
 * Starts and stops SemiModalTimer for a shortcut semi-modal identified by a display id and a
 * content id. Whether it runs depends on how much of the view is visible on a resumed home screen.
 * setData stores the ids and the fragment. The layout listener added in the constructor keeps
 * visibility measured so that onVisibleAreaChanged is driven by layout.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpoint.activity.RenewalTopActivity;
import com.ixvano.android.dpointsdk.view.SdkSendTargetDisplayResultView;

import manager.SemiModalTimer;
import app.util.AppLogger;

public class ShortcutSemiModalDisplayResultTimerCheckView extends SdkSendTargetDisplayResultView {
	private static final String LOG_TAG = ShortcutSemiModalDisplayResultTimerCheckView.class.getSimpleName() + ".";
	private String displayId;
	private String contentId;
	private Fragment fragment;

	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト
	 * @param attrs   属性
	 */
	public ShortcutSemiModalDisplayResultTimerCheckView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		registerScrollListener();

		AppLogger.debug(LOG_TAG, "TimerCheckView context attrs start");
	}

	/**
	 * TOP画面判断
	 */
	private boolean isOnRenewalTop() {
		// Until setData supplies a fragment this check fails, and no timer starts.
		if (fragment == null) {
			return false;
		}
		if (fragment.getActivity() instanceof RenewalTopActivity) {
			return ((RenewalTopActivity) fragment.getActivity()).isResumed();
		}
		return false;
	}

	/**
	 * タイマー判定
	 */
	@Override
	public void onVisibleAreaChanged(final int vWidth, final int vHeight) {
		SemiModalTimer semiModalTimer = SemiModalTimer.getInstance();
		// Without a timer instance nothing is started or stopped.
		if (semiModalTimer == null) {
			return;
		}

		// Starting needs both ids non-empty. Otherwise stop runs whenever contentId is non-null,
		// so a 100x100 area on a paused activity also stops the timer. With a null contentId
		// nothing happens.
		if (vWidth > 50 && vHeight > 50 &&
				!TextUtils.isEmpty(displayId) && !TextUtils.isEmpty(contentId) && isShown() && isOnRenewalTop()) {
			// 半分以上が可視かつ50pt以上表示されている場合タイマー開始
			semiModalTimer.start(displayId, contentId);

		} else if (contentId != null) {
			// 半分以上が非可視又は50pt未満しか表示されていない場合タイマーストップ
			semiModalTimer.stop(contentId);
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
	 * データ設定
	 */
	public void setData(String displayId, String contentId, @Nullable Fragment fragment) {
		this.displayId = displayId;
		this.contentId = contentId;
		this.fragment = fragment;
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
}
