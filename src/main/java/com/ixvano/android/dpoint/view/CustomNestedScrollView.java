/*
 * Decides when this scroll view takes touch events from its children. Movement is summed as
 * absolute X and Y totals since ACTION_DOWN. Once the X total exceeds the Y total, interception is
 * refused. Otherwise the view intercepts when the base class would, or when exactly two pointers
 * are down.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

/**
 * 横方向の移動と2本指操作を考慮してタッチイベントを横取りするNestedScrollView
 */
public class CustomNestedScrollView extends NestedScrollView {

    /**
     * 前回のタッチY座標の値
     */
    private float lastY;
    /**
     * 前回のタッチX座標の値
     */
    private float lastX;
    /**
     * 累計のX移動距離
     */
    private float totalDx;
    /**
     * 累計のY移動距離
     */
    private float totalDy;

    /**
     * コンストラクタ
     *
     * @param context
     * @param attrs
     */
    public CustomNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViewConfig(context);
    }

    /**
     * ViewConfigの初期化処理
     *
     * @param context
     */
    private void initViewConfig(@NonNull Context context) {
        ViewConfiguration viewConfig = ViewConfiguration.get(context);
        int edgeSlop = viewConfig.getScaledEdgeSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Only DOWN and MOVE update the totals; other actions go straight to the checks below.
        final int action = motionEvent.getAction();
        boolean handled = false;
        // TOUCH操作絶対移動距離
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 初期処理
                totalDy = 0;
                totalDx = 0;
                lastX = motionEvent.getX();
                lastY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = motionEvent.getX();
                float currentY = motionEvent.getY();
                // Absolute deltas add up back-and-forth motion: moves of (+3, +1) then (-2, +1)
                // give totalDx 5 and totalDy 2, so interception is refused.
                totalDx += Math.abs(currentX - lastX);
                totalDy += Math.abs(currentY - lastY);
                lastX = currentX;
                lastY = currentY;

                // 横方向の移動が大きい場合は横取りしない
                if(totalDx > totalDy){
                    // Returns before the base class sees this move. Equal totals fall through to
                    // the checks below.
                    return false;
                }

                break;

        }
        // 2指を検知する場合
        if(super.onInterceptTouchEvent(motionEvent) || motionEvent.getPointerCount() == 2) {
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
