/*
 * A background view for the startup modal that extends AnimationBackgroundView and sets a corner
 * radius of 8 in its init override.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 起動時モーダル背景View
 */
public class StartupModalAnimationBackgroundView extends AnimationBackgroundView {
	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト
	 * @param attrs   属性
	 */
	public StartupModalAnimationBackgroundView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected void init() {
		super.init();
		// Assigned after super.init(), so this value replaces any radius the base init sets.
		this.cornerRadius = 8.0F;
	}
}
