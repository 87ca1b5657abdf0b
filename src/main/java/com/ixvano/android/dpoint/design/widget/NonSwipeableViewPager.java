package com.ixvano.android.dpoint.design.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * スワイプ無効化ViewPager制御用クラス
 *
 */
public class NonSwipeableViewPager extends ViewPager {

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param attrs アトリビュート
	 */
	public NonSwipeableViewPager(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	/**
	 * インターセプト処理<br>
	 * 中身を無効化
	 * @param event イベント
	 * @return 常にfalse
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The pager never intercepts, so child views get every touch.
		return false;	
	}

	/**
	 * タッチ時の無効化<br>
	 * タッチイベントを処理せずスワイプさせない
	 * @param event イベント
	 * @return 常にfalse
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The pager ignores touches, so pages change only from code.
		return false;	
	}
	
	/**
	 * キー処理。<br>
	 * Enterキー以外が押下された場合は、キーを無効化する。
	 *
	 * @param event キーイベントオブジェクト
	 * @return Enterキーの場合は親クラスの処理結果、それ以外はfalse
	 */
	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		// Only Enter is dispatched. Other keys, including the arrows that would change pages,
		// reach neither the pager nor its children.
		final int keyCode = event.getKeyCode();
		//Enterキーが押下された時のみキー処理を実行する
		if(keyCode == KeyEvent.KEYCODE_ENTER) {
			return super.dispatchKeyEvent(event);
		}
		return false;
	}
}
