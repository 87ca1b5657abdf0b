package com.ixvano.android.dpointsdk.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 表示結果送信View
 */
public abstract class SdkSendTargetDisplayResultView extends View {
    /**
     * 最大100%縦表示領域
     */
    private int verticalRatio;

    /**
     * 最大100%横表示領域
     */
    private int horizontalRatio;

    /**
     * スクロール位置変更リスナー
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    updateVisibleRatio(false);
                }
            };

    /**
     * レイアウト変更リスナー (a subclass's, given to addLayoutListener)
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs   属性
     */
    public SdkSendTargetDisplayResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every scroll change in this view's tree triggers a recheck with immediate=false.
        registerScrollListener();
    }


    /**
     * 現在の自分自身の表示領域の割合の確認を行い、更新通知する。<br />
     */
    public void updateVisibleRatio(boolean immediate) {
        Rect vr = new Rect();
        // The visible part in this view's own coordinates, where the top-left corner is 0,0.
        getLocalVisibleRect(vr);

        // 画面外にある場合は処理実施しない
        if (isOutsideVisibleRect(vr)) {
            return;
        }

        int top = vr.top;
        int bottom = vr.bottom;
        int left = vr.left;
        int right = vr.right;

        // vh holds the width and hh holds the height.
        int vh = getWidth();
        int hh = getHeight();

        // 割合で表示領域を算出(百分率にするため 100 かける)
        int vpercent = (int) (100.0 - ((double) (hh + top - bottom) / (double) hh) * 100.0);
        int hpercent = (int) (100.0 - ((double) (vh + left - right) / (double) vh) * 100.0);

        // top, bottom を見て可視領域を判断
        // 座標の取り方は左上が基準座標 bottom top がスクロールで変化
        // 取得した top が View の幅・高さを越える場合は 0%, 越えない場合はそのまま割合を使う
        // また top がマイナスになる場合も同様に0%
        if (top > hh || bottom > hh || top < 0 && bottom < 0) {
            // Coordinates outside the view's size force 0% on that axis.
            vpercent = 0;
        }
        if (right > vh || left > vh || left < 0 && right < 0) {
            hpercent = 0;
        }

        // 割合が範囲内で、変更があった場合に通知
        if (isValidPercent(hpercent) && isValidPercent(vpercent)) {
            // Stored ratios change only when a valid, differing result is reported. They start at
            // 0, so a first 0/0 result reports nothing.
            if (verticalRatio != vpercent || horizontalRatio != hpercent) {
                verticalRatio = vpercent;
                horizontalRatio = hpercent;
                // true reports through onVisibleAreaUpdated, false through onVisibleAreaChanged.
                // The scroll listener always passes false.
                if (immediate) {
                    onVisibleAreaUpdated(vpercent, hpercent);
                } else {
                    onVisibleAreaChanged(vpercent, hpercent);
                }
            }
        }
    }

    /**
     * 可視領域の割合をリセット(0)する
     */
    public void resetRatios() {
        // After a reset, the next non-zero result is reported even if it equals the last one
        // reported.
        verticalRatio = 0;
        horizontalRatio = 0;
    }

    /**
     * スクロール位置変更リスナー登録
     */
    private void registerScrollListener() {
        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    /**
     * Adds a subclass's layout listener. Like the scroll listener, it is removed when the view
     * leaves the window and added again when the view comes back.
     *
     * @param listener レイアウト変更リスナー
     */
    protected void addLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        layoutListener = listener;
        getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewTreeObserver observer = getViewTreeObserver();
        observer.removeOnScrollChangedListener(scrollChangedListener);
        observer.addOnScrollChangedListener(scrollChangedListener);
        if (layoutListener != null) {
            observer.removeOnGlobalLayoutListener(layoutListener);
            observer.addOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewTreeObserver observer = getViewTreeObserver();
        observer.removeOnScrollChangedListener(scrollChangedListener);
        if (layoutListener != null) {
            observer.removeOnGlobalLayoutListener(layoutListener);
        }
        super.onDetachedFromWindow();
    }

    /**
     * 割合が0〜100の範囲であれば真値、それ以外は偽値
     *
     * @param percentage 割合値
     * @return boolean
     */
    private boolean isValidPercent(int percentage) {
        return percentage <= 100 && percentage >= 0;
    }

    /**
     * 即時のイベント変更に応じた処理
     *
     * @param vPercentage 垂直位置
     * @param hPercentage 水平位置
     */
    public abstract void onVisibleAreaUpdated(int vPercentage, int hPercentage);

    /**
     * 画面外かの確認(共通処理)
     *
     * @param visibleRect 表示領域領域
     * @return boolean
     */
    protected abstract boolean isOutsideVisibleRect(Rect visibleRect);

    /**
     * 表示比率に関するイベントの通知
     *
     * @param vPercentage 垂直位置
     * @param hPercentage 水平位置
     */
    public abstract void onVisibleAreaChanged(int vPercentage, int hPercentage);

}
