/*
 * Reports big-banner impressions to the send-target counter according to how much of the view is
 * on screen. The constructor registers a global layout listener that resets the visibility ratios
 * and has the superclass recompute them on every layout pass. onVisibleAreaChanged, an override of
 * the superclass, receives the horizontal and vertical ratios. It starts a count with the Firebase
 * impression info only while the view is more than half visible in both directions, is shown, is
 * hosted by a resumed RenewalTopActivity, and impressions are enabled; otherwise it stops the
 * count for the display key. setTargetInfo supplies the ids, host fragment and impression info
 * that this check depends on.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import com.ixvano.android.dpoint.activity.RenewalTopActivity;
import com.ixvano.android.dpoint.analytics.ImpressionFirebaseInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpointsdk.view.SdkSendTargetDisplayResultView;

import manager.SendTargetDisplayManager;
import com.ixvano.android.dpoint.data.SendTargetDisplayResult;

/**
 * Send Target 表示回数カウントView(ビックバナー)
 */
public class BigBannerSendTargetDisplayResultTimerCheckView extends SdkSendTargetDisplayResultView {
    /**
     * Send Target のトラッキングID
     */
    private String trackingId;
    /**
     * Send Target の表示場所Key
     */
    private String displayKey;
    /**
     * 表示開始する画面
     */
    private Fragment fragment;
    /**
     * Firebase Analytics 表示情報
     */
    private ImpressionFirebaseInfo impressionInfo;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     */
    public BigBannerSendTargetDisplayResultTimerCheckView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Registered from the constructor so that every layout pass of this view, including the
        // first, triggers a fresh visibility check.
        registerScrollListener();
    }

    @Override
    protected boolean isOutsideVisibleRect(final Rect visibleFrameRect) {
        // Reports the given rect as not outside the visible area, whatever its bounds.
        return false;
    }

    @Override
    public void onVisibleAreaChanged(final int horizontalAreaRatio, final int verticalAreaRatio) {
        // Both ratios must be strictly above 50: ratios of 60 and 51 start counting, while 50 and
        // 90 fall through to stopCount. Every condition is checked again on each call, so pausing
        // the activity or disabling impressions stops the count at the next check.
        if (horizontalAreaRatio > 50 && verticalAreaRatio > 50 && isShown() && canDisplay() && impressionInfo != null
                && !DocomoApplication.getInstance().isImpressionDisabled()) {
            final SendTargetDisplayResult result = new SendTargetDisplayResult(trackingId, displayKey);
            final SendTargetDisplayManager manager = SendTargetDisplayManager.getInstance();
            manager.startCountWithImpression(result, impressionInfo);
            // Ratios are cleared once counting has started, which matches the reset the layout
            // listener does before each recompute.
            resetRatios();
        } else {
            final SendTargetDisplayManager manager = SendTargetDisplayManager.getInstance();
            // Any failed condition lands here and stops the count for the current displayKey,
            // including the case where setTargetInfo has not been called yet.
            manager.stopCount(displayKey);
        }
    }

    /**
     * Left empty, so only onVisibleAreaChanged starts or stops counting.
     */
    @Override
    public void onVisibleAreaUpdated(final int i, final int i1) {

    }

    /**
     * 表示に必要な情報を設定します
     *
     * @param trackingId Send Target のトラッキングID
     * @param displayKey Send Target の表示場所Key
     * @param fragment   View の親fragment
     * @param info       firebase analytics 情報
     */
    public void setTargetInfo(final String trackingId, final String displayKey, final Fragment fragment,
                              final ImpressionFirebaseInfo info) {
        // Until this is called, fragment and impressionInfo are null, so every visibility change
        // takes the stop branch.
        this.trackingId = trackingId;
        this.displayKey = displayKey;
        this.fragment = fragment;
        this.impressionInfo = info;
    }

    /**
     * 表示領域判定用リスナー設定
     */
    private void registerScrollListener() {
        addLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resetRatios();
                updateVisibleRatio(false);
            }
        });
    }

    private boolean canDisplay() {
        // Returns true only when the fragment is set, is attached to a RenewalTopActivity, and
        // that activity reports resumed. A detached fragment has a null activity, which fails the
        // instanceof check and gives false.
        if (fragment == null) {
            return false;
        }

        if (fragment.getActivity() instanceof RenewalTopActivity) {
            return ((RenewalTopActivity) fragment.getActivity()).isResumed();
        }
        return false;
    }
}
