/*
 * Shows an animated mark over the coupon tab's position, one tab wide and aligned to the bottom of
 * its parent. showNewMark checks an application-wide condition, makes the view visible, sends an
 * analytics event and starts the APNG animation, doing the last three only when the view goes from
 * hidden to visible. A tap calls the listener, hides the view and turns off the new-coupon
 * animation setting in DocomoApplication.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.RenewalTabPosition;

import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.ResourceStreamLoader;
import com.ixvano.android.dpoint.analytics.AnalyticsAction;

public class TabCustomersOnlyNewAnimView extends RelativeLayout {

	private ImageView animView;
	private APNGDrawable animDrawable;

	public interface OnAnimViewClickListener {
		void onAnimViewClick();
	}

	private OnAnimViewClickListener clickListener = null;

	public TabCustomersOnlyNewAnimView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * アニメーションViewを初期化します。
	 */
	private void initView() {
		final View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_tab_customers_only_new_anim, this, true);

		this.animView = rootView.findViewById(R.id.view_coupon_for_customeronly_anim);
		this.animView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View view) {
				if (clickListener != null) {
					clickListener.onAnimViewClick();
				}
				hide();
				// 新着クーポンのアニメーション表示をOFFにします。
				DocomoApplication.getInstance().setNewCouponAnimationEnabled(false);
			}
		});
	}

	/**
	 * アニメーションViewを設定します。
	 */
	private void setAnimationView(final int width) {
		// アニメーションリソースの読み込みを行う
		final ResourceStreamLoader composition = new ResourceStreamLoader(getContext(), R.raw.notification_giftbox);

		// A new drawable is built on each call to this method, replacing the field and the image
		// on the view.
		animDrawable = new APNGDrawable(composition);
		// コールバック時にアニメーションの再生を止める
		animDrawable.registerAnimationCallback(new androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback() {
			@Override
			public void onAnimationEnd(final Drawable drawable) {
				super.onAnimationEnd(drawable);
				animDrawable.stop();
			}
		});

		animView.setImageDrawable(animDrawable);
		animView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		setLayoutPosition(width);
	}

	/**
	 * アニメーションViewの位置を設定します。
	 */
	private void setLayoutPosition(final int width) {
		// タブアイコンの幅を取得
		final int tabWidth = (width / (RenewalTabPosition.values().length));

		// クーポンタブの位置から表示する「new」マークの左位置を取得
		final int leftPadding = RenewalTabPosition.COUPON.ordinal() * tabWidth;

		// 「new」マークの配置を行う
		final RelativeLayout.LayoutParams layoutParams =
				new RelativeLayout.LayoutParams(
						tabWidth,
						(int) getResources().getDimension(R.dimen.tab_customers_only_new_anim_height));
		// The rule aligns the bottom edge, and the bottom margin from the dimen lifts the mark
		// above it.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

		// Example: with a width of 1080 and five tab positions, tabWidth is 216; if COUPON has
		// ordinal 2, the left margin is 432. Integer division drops any remainder.
		layoutParams.setMargins(
				leftPadding, layoutParams.topMargin,
				0, (int) getResources().getDimension(R.dimen.tab_customers_only_new_anim_margin_bottom));
		// These are RelativeLayout.LayoutParams, so the bottom-alignment rule takes effect only
		// when this view's parent is a RelativeLayout.
		setLayoutParams(layoutParams);
	}

	/**
	 * アニメーションViewを表示状態にする。
	 */
	public void showNewMark(final int width, final String screenName) {
		// 新着クーポンのアニメーション表示の条件にあわない場合は
		// アニメーションを非表示とする
		if (!DocomoApplication.getInstance().shouldShowNewCouponAnimation()) {
			// This is checked first, so a call made while the condition is not met also hides a
			// mark that is already visible.
			hide();
			return;
		}
		// 表示済みの場合、処理を行わない
		if (getVisibility() == VISIBLE) {
			// Repeat calls stop here, so analytics and animation setup happen only on the change
			// from hidden to visible.
			return;
		}

		setVisibility(VISIBLE);

		// クーポンタブの「new」マーク表示をAnalyticsへ送信する
		DocomoApplication.getInstance().sendAnalytics(new AnalyticsInfo(screenName, AnalyticsAction.COUPON_TAB_NEW_MARK_VIEW.getValue(), null));

		// アニメーション表示を行う
		setAnimationView(width);
	}

	/**
	 * アニメーションViewを非表示状態にする。
	 */
	private void hide() {
		// GONE also removes the mark from layout, not only from view.
		setVisibility(GONE);
	}

	/**
	 * 新着クーポンアニメーションタップ時のリスナー登録
	 */
	public void setOnTabCustomersOnlyNewAnimViewClickListener(final OnAnimViewClickListener listener) {
		clickListener = listener;
	}


}
