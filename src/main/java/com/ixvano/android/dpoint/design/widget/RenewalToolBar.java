package com.ixvano.android.dpoint.design.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/**
 * 着せ替えツールバーのラッパークラス
 */
public class RenewalToolBar extends Toolbar {
	
	/**
	 * コンストラクタ.
	 * @param context コンテキスト
	 * @param attrs AttributeSet
	 */
	public RenewalToolBar(Context context, AttributeSet attrs) {
		// This behaves as a plain Toolbar; only the constructor is defined.
		super(context,attrs);
	}
}
