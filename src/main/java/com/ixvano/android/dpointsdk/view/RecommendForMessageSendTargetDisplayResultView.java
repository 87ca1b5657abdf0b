package com.ixvano.android.dpointsdk.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

/**
 * メッセージ配信おすすめ結果表示用のウィジェットです。
 */
public class RecommendForMessageSendTargetDisplayResultView extends SdkRecommendSendTargetDisplayResultView {

    public RecommendForMessageSendTargetDisplayResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerScrollListener();
    }

    private void registerScrollListener(){

        // Every global layout pass resets and recomputes the visible ratios. The listener is removed
        // while the view is detached.
        addLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resetRatios();
                updateVisibleRatio(false);
            }
        });
    }

    /**
     * Position never suppresses the update.
     */
    @Override
    protected boolean isOutsideVisibleRect(Rect globalRect) {
        //常に通知
        return false;
    }

    /**
     * Ratio updates are ignored here.
     */
    @Override
    public void onVisibleAreaUpdated(int verticalRatio, int horizontalRatio) {
        // nop
    }
}
