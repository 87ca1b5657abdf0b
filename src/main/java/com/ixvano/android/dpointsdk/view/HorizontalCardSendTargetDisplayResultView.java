/*
 * Variant of SdkRecommendSendTargetDisplayResultView that counts a rect with a right edge of 0 or
 * -1 as off screen. It ignores visible-area percentage updates and resets the recorded ratios
 * whenever it becomes GONE.
 */
package com.ixvano.android.dpointsdk.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HorizontalCardSendTargetDisplayResultView extends SdkRecommendSendTargetDisplayResultView {

    final int hiddenValue = 0;
    final int unsetValue = -1;

    public HorizontalCardSendTargetDisplayResultView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isOutsideVisibleRect(Rect rect) {
        // Only the right edge is checked; e.g. a rect with right == 0 counts as outside whatever
        // its other edges are.
        return rect.right == hiddenValue || rect.right == unsetValue;
    }

    @Override
    public void onVisibleAreaUpdated(int vPercentage, int hPercentage) {
        // 이 View에서는 처리하지 않는다.
    }

    /**
     * GONE이 되면 표시 결과를 초기화한다.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Only GONE resets the ratios; INVISIBLE keeps them.
        if (visibility == View.GONE) {
            resetRatios();
        }
    }
}
