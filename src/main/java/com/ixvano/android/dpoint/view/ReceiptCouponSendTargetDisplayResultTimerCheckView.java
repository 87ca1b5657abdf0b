/*
 * Watches how much of this view is visible inside the receipt modal and starts or stops a coupon
 * display timer in the shared ScreenRefresher singleton. It follows the campaign version but
 * passes only the target id and key to startTimer and needs no impression info. setDisplayData
 * must be called before the timer can start; layout passes registered in the constructor trigger
 * the visibility recalculation in the base class.
 */
package com.ixvano.android.dpoint.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.ixvano.android.dpoint.activity.ReceiptModalActivity;
import com.ixvano.android.dpointsdk.view.SdkSendTargetDisplayResultView;

import app.util.AppLogger;
import manager.ScreenRefresher;

/**
 * 領収書モーダル用クーポン表示結果送信タイマーチェックView
 */
public class ReceiptCouponSendTargetDisplayResultTimerCheckView extends SdkSendTargetDisplayResultView {

    /**
     * ログタグ
     */
    private static final String logTag = ReceiptCouponSendTargetDisplayResultTimerCheckView.class.getSimpleName() + ".";

    private String targetId;
    private String targetKey;
    private Activity activity;

    public ReceiptCouponSendTargetDisplayResultTimerCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerScrollListener();
        AppLogger.log(logTag, "TimerCheckView context attrs start");
    }

    @Override
    public void onVisibleAreaChanged(int visibleWidth, int visibleHeight) {

        // Without a ScreenRefresher instance there is nothing to start or stop, so the callback
        // returns at once.
        if (ScreenRefresher.getInstance() == null) {
            return;
        }

        ScreenRefresher refreshManager = ScreenRefresher.getInstance();
        // 表示領域が50pxより大きい、設定済みのtargetId/targetIdKeyが空ではない、
        // 設置されたActivityが表示状態、ViewがWindow上に表示状態の場合に表示対象とする
        if (visibleWidth > 50 && visibleHeight > 50
                && !TextUtils.isEmpty(targetId) && !TextUtils.isEmpty(targetKey)
                && isShown() && isModalVisible()) {
            // Starts only when both sides exceed 50px, id and key are non-empty, the view is shown
            // and the modal Activity is resumed; a 60x40 area, for example, goes to the stop
            // branch instead.
            refreshManager.startTimer(targetId, targetKey);
        } else if (visibleWidth <= 50 || visibleHeight <= 50 || !isShown()) {
            // 非表示状態の場合はタイマーを停止する
            // 　幅、高さが50px以下
            // 　Viewの表示状態が非表示
            refreshManager.stopTimer(targetKey);
        }
    }

    /**
     * Modalの表示状態
     */
    private boolean isModalVisible() {
        // Only a resumed ReceiptModalActivity counts as visible; a null or other Activity gives
        // false, so the timer stays unstarted.
        if (activity == null) {
            return false;
        }

        if (activity instanceof ReceiptModalActivity) {
            ReceiptModalActivity modal = (ReceiptModalActivity) activity;
            return modal.isResumed();
        }
        return false;
    }

    /**
     * Kept empty so area updates do not touch the timer.
     */
    @Override
    public void onVisibleAreaUpdated(int visibleWidth, int visibleHeight) {

    }

    /**
     * Always false, so the base class never treats the view as outside its visible rect.
     */
    @Override
    protected boolean isOutsideVisibleRect(Rect rect) {
        return false;
    }

    /**
     * 表示データセット
     * @param targetKey key
     * @param targetId tagetID
     * @param activity アクティビティ
     */
    public void setDisplayData(String targetId, String targetKey, Activity activity) {
        // Until this is called the id and key are null, and TextUtils.isEmpty keeps the start
        // branch from running.
        this.targetId = targetId;
        this.targetKey = targetKey;
        this.activity = activity;
    }

    /**
     * 表示領域変更リスナー登録
     */
    private void registerScrollListener() {
        // On every layout pass the base class ratios are reset before updateVisibleRatio(false)
        // recomputes visibility.
        addLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resetRatios();
                updateVisibleRatio(false);
            }
        });
    }
}
