/*
 * Reports coupon display by starting and stopping ScreenRefresher timers while this SDK view is
 * actually seen. The SDK's own rectangle check is replaced by a test needing both visible
 * dimensions above 50, isShown, and a resumed RenewalTopActivity hosting the parent fragment. Area
 * changes also register or unregister the target, while plain updates only start or stop the
 * timer. setParams supplies the ids and fragment these calls use. Every path returns early while
 * ScreenRefresher has no instance.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import com.ixvano.android.dpoint.activity.RenewalTopActivity;
import com.ixvano.android.dpointsdk.view.SdkSendTargetDisplayResultView;

import manager.ScreenRefresher;
import com.ixvano.android.dpoint.data.SendTargetDisplayResult;

/**
 * クーポン配信画面ヴュー
 *
 */
public class CouponSendTargetDisplayResultTimerCheckView extends SdkSendTargetDisplayResultView {
    /**
     * 画面名
     */
    private String screenName;
    /**
     * ID
     */
    private String targetId;
    /**
     * 追加パラメータ
     */
    private String extraParam = null;
    private Fragment parentFragment;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param attrs   属性セット
     */
    public CouponSendTargetDisplayResultTimerCheckView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Registering in the constructor makes every global layout pass recompute the visible
        // ratio.
        registerScrollListener();
    }

    /**
     * 表示判定
     */
    @Override
    protected boolean isOutsideVisibleRect(Rect visibleRect) {
        // 表示判定を独自実装するため、SdkのVisible判定は利用しない
        return false;
    }

    /**
     * Returns false when no parent fragment was set, when the fragment has no activity (instanceof
     * fails on null), or when the activity is another type. Otherwise the host activity's resumed
     * state decides.
     */
    private boolean isRenewalTopVisible() {
        // 親Fragmentがある場合は、RenewalTopActivity.resumeフラグにより、RenewalTopまで画面遷移されていることを確認する
        if (parentFragment != null && parentFragment.getActivity() instanceof RenewalTopActivity ) {
            RenewalTopActivity topActivity =
                    (RenewalTopActivity) parentFragment.getActivity();
            return topActivity.isResumed();
        }
        return false;
    }

    /**
     * 可視領域更新
     * @param visibleWidth  可視領域 横幅
     * @param visibleHeight 可視領域 縦幅
     */
    @Override
    public void onVisibleAreaUpdated(final int visibleWidth, final int visibleHeight) {
        if (ScreenRefresher.getInstance() == null) {
            return;
        }
        // Both dimensions must exceed 50 strictly: 51 by 51 starts the timer, while 50 by 400
        // stops it. A new result object is built from the current params on each call.
        if (visibleWidth > 50 && visibleHeight > 50 && isShown() && isRenewalTopVisible()) {
            SendTargetDisplayResult sendTargetDisplayResult =
                    new SendTargetDisplayResult(targetId, screenName, extraParam);
            ScreenRefresher.getInstance().startTimer(sendTargetDisplayResult);
        } else {
            // Stopping is keyed by screenName and extraParam only, not by targetId.
            ScreenRefresher.getInstance().stopTimer(screenName, extraParam);
        }
    }

    /**
     * 可視領域変化
     * @param visibleWidth  可視領域 横幅
     * @param visibleHeight 可視領域 縦幅
     */
    @Override
    public void onVisibleAreaChanged(final int visibleWidth, final int visibleHeight) {
        if (ScreenRefresher.getInstance() == null) {
            return;
        }
        if (visibleWidth > 50 && visibleHeight > 50 && isShown() && isRenewalTopVisible()) {
            SendTargetDisplayResult sendTargetDisplayResult =
                    new SendTargetDisplayResult(targetId, screenName, extraParam);
            // Registration comes before the timer starts, mirroring the unregister-then-stop order
            // in the else branch.
            ScreenRefresher.getInstance().registerTarget(sendTargetDisplayResult);
            ScreenRefresher.getInstance().startTimer(sendTargetDisplayResult);
        } else {
            ScreenRefresher.getInstance().unregisterTarget(screenName, extraParam);
            ScreenRefresher.getInstance().stopTimer(screenName, extraParam);
        }
    }

    /**
     * パラメータの設定
     * @param targetId        対象ID
     * @param screenName      画面名
     * @param extraParam      追加パラメータ
     * @param parentFragment  親Fragment
     */
    public void setParams(final String targetId, final String screenName,
                          final String extraParam, final Fragment parentFragment) {
        this.targetId = targetId;
        this.screenName = screenName;
        this.extraParam = extraParam;
        this.parentFragment = parentFragment;
    }

    /**
     * ウィンドウの表示状態変化時の処理
     */
    @Override
    protected void onWindowVisibilityChanged(final int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (ScreenRefresher.getInstance() == null) {
            return;
        }
        // VISIBLE recomputes the ratio, GONE stops the timer, and INVISIBLE does neither. The
        // stored ratios are reset after every branch.
        if (visibility == View.VISIBLE) { // 表示
            updateVisibleRatio(true);

        } else if (visibility == View.GONE) { // 非表示
            // タイマ停止
            ScreenRefresher.getInstance().stopTimer(screenName, extraParam);
        }

        // 各種状態の保持値をクリア
        resetRatios();
    }

    /**
     * スクロールリスナーの登録
     */
    private void registerScrollListener() {
        // レイアウト変更時の表示領域判定処理
        addLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Passes false, unlike the true used when the window becomes visible.
                updateVisibleRatio(false);
            }
        });
    }
}
