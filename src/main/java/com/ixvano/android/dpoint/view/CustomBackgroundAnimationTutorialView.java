/*
 * Draws a full-size tinted rectangle, then erases a circle from its centre, leaving a round
 * see-through hole in the overlay.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ixvano.android.dpoint.R;

/**
 * カードチュートリアル部分のビュー
 *
 *
 */
public class CustomBackgroundAnimationTutorialView  extends View {


	//コンストラクタ

	/**
	 * 
	 * @param context
	 * @param attrs
	 */	
    public CustomBackgroundAnimationTutorialView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }

	/**
	 * ビューの表示
	 * @param canvas
	 */
	@Override
	public void draw(@NonNull Canvas canvas) {
		super.draw(canvas);

		Paint genericPaint=new Paint();

		Paint transparentRectPaint=new Paint();

		final float width=this.getWidth();
		final float height=this.getHeight();

		//透明描画のための設定
		this.setLayerType(View.LAYER_TYPE_HARDWARE,null);

		genericPaint.setColor(ContextCompat.getColor(this.getContext(),R.color.renewal_tutorial_screen_color));

		//指定領域にレクタングルを描画
		canvas.drawRect(0,0,width,height,genericPaint);

		// CLEAR makes the covered pixels fully transparent instead of painting a colour, which
		// punches the hole.
		transparentRectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));


		// The radius equals half the width. For a 600 by 1000 view, the centre is (300, 500) and
		// the radius is 300, so the circle touches the left and right edges.
		final float circleXCenter=width/2.0f;final float circleYCenter=height/2;
		//円を描画
		canvas.drawCircle(circleXCenter,circleYCenter,circleXCenter,transparentRectPaint);

	}


}
