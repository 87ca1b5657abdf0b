/*
 * Reports talk room impressions for one send target by reacting to visible-area callbacks from its
 * SDK base view. Window-focus and global-layout listeners reset the base ratios and force a fresh
 * visibility check. onVisibleAreaChanged then starts the count through SendTargetDisplayManager
 * when the conditions hold, or stops the count for the target otherwise. setTarget has to supply
 * the fragment, the id and the impression info before a count can start.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.ixvano.android.dpoint.activity.TalkRoomActivity;
import com.ixvano.android.dpoint.analytics.ImpressionFirebaseInfoForTalkRoom;
import com.ixvano.android.dpoint.fragment.TalkRoomFragment;
import com.ixvano.android.dpointsdk.view.SdkSendTargetDisplayResultView;

import manager.SendTargetDisplayManager;
import com.ixvano.android.dpoint.data.SendTargetDisplayResult;

/**
 * タイマーにより表示判定を行うチェックViewです。
 * 縦方向の表示割合が50%を超えた場合に表示とみなされます。
 *
 */
public class TalkRoomSendTargetDisplayResultTimerCheckView extends SdkSendTargetDisplayResultView {

	private TalkRoomFragment fragment;
	// 表示判定対象の配信対象IDです
	private String targetId;
	// 表示判定したときのアナリティクス情報
	private ImpressionFirebaseInfoForTalkRoom impressionInfo;
	// ウィンドウのツリーオブザーバーに登録したリスナー
	private ViewTreeObserver.OnWindowFocusChangeListener focusChangeListener;
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
	/**
	 * Prevents the listeners from being added twice, since registration runs from both the
	 * constructor and onAttachedToWindow.
	 */
	private boolean listenersRegistered;

	public TalkRoomSendTargetDisplayResultTimerCheckView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		registerScrollListener();
	}

	private void registerScrollListener() {
		if (listenersRegistered) {
			return;
		}
		focusChangeListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
			@Override
			public void onWindowFocusChanged(final boolean hasFocus) {
				// フォーカスを失った場合は表示判定を行わない
				if (!hasFocus) {
					return;
				}
				// 強制的に表示判定する
				TalkRoomSendTargetDisplayResultTimerCheckView.this.resetRatios();
				TalkRoomSendTargetDisplayResultTimerCheckView.this.updateVisibleRatio(false);
			}
		};
		this.getViewTreeObserver().addOnWindowFocusChangeListener(focusChangeListener);
		globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// 強制的に表示判定する
				TalkRoomSendTargetDisplayResultTimerCheckView.this.resetRatios();
				TalkRoomSendTargetDisplayResultTimerCheckView.this.updateVisibleRatio(false);
			}
		};
		this.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
		listenersRegistered = true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		registerScrollListener();
	}

	@Override
	protected void onDetachedFromWindow() {
		final ViewTreeObserver observer = getViewTreeObserver();
		// isAlive is checked because ViewTreeObserver throws if listeners are removed from an
		// observer that is no longer alive.
		if (listenersRegistered && observer.isAlive()) {
			observer.removeOnWindowFocusChangeListener(focusChangeListener);
			observer.removeOnGlobalLayoutListener(globalLayoutListener);
		}
		// The flag is cleared even when the observer is dead, so the next onAttachedToWindow
		// registers fresh listeners.
		listenersRegistered = false;
		super.onDetachedFromWindow();
	}

	/**
	 * トークルーム画面が表示中かどうか
	 *
	 * @return トークルームが表示されている場合true
	 */
	private boolean isTalkRoomActive() {
		if (fragment == null
				|| fragment.getActivity() == null
				|| !(fragment.getActivity() instanceof TalkRoomActivity)) {
			return false;
		}

		// The talk room counts as active only when the fragment's activity is a TalkRoomActivity
		// that reports itself resumed; a null fragment, which is the case before setTarget, gives
		// false.
		return ((TalkRoomActivity) fragment.getActivity()).isResumed();
	}

	@Override
	public void onVisibleAreaChanged(final int verticalVisibleRatio, final int horizontalVisibleRatio) {
		// 縦方向の表示割合が50%を超えた場合表示とみなす
		// アナリティクス情報がない場合は報告しない
		if (verticalVisibleRatio > 50
				&& isShown() && isTalkRoomActive() && impressionInfo != null) {
			// 表示したことを報告
			final SendTargetDisplayResult sendTarget = new SendTargetDisplayResult(targetId, targetId);
			// Example: a vertical ratio of 51, with the other checks passing, starts the count
			// here, while exactly 50 falls through to stopCount.
			SendTargetDisplayManager.getInstance().startCountWithImpression(sendTarget, impressionInfo);
			// 表示割合をリセットする
			resetRatios();
		} else {
			// 非表示となった場合、表示済み配信対象からはずす
			SendTargetDisplayManager.getInstance().stopCount(targetId);
		}
	}

	// 何もしない
	@Override
	public void onVisibleAreaUpdated(final int verticalVisibleRatio, final int horizontalVisibleRatio) {
	}

	// 表示矩形外の判定は行わない
	@Override
	protected boolean isOutsideVisibleRect(final Rect visibleRect) {
		return false;
	}

	/**
	 * 配信対象情報を設定
	 *
	 * @param fragment 表示元のFragment
	 * @param id   配信対象ID
	 * @param info ImpressionFirebaseInfoForTalkRoom
	 */
	public void setTarget(final TalkRoomFragment fragment, final long id, final ImpressionFirebaseInfoForTalkRoom info) {
		this.fragment = fragment;
		// The id is stored as its decimal text, so 1234 becomes "1234", which is the form the
		// manager calls receive.
		targetId = String.valueOf(id);
		impressionInfo = info;
	}
}
