/*
 * Starts and stops the send-target display count for a campaign banner according to how much of
 * the view is visible. The constructor registers a global layout listener that resets the ratios
 * and recomputes them. onVisibleAreaChanged starts a count when the view is more than half visible
 * both ways, is shown, and is hosted by a resumed campaign list or renewal top activity; otherwise
 * it stops the count. It counts without Firebase impression info, and it does nothing at all while
 * no ScreenRefresher instance exists.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import com.ixvano.android.dpoint.activity.CampaignListActivity;
import com.ixvano.android.dpoint.activity.RenewalTopActivity;
import com.ixvano.android.dpointsdk.view.SdkSendTargetDisplayResultView;

import manager.ScreenRefresher;
import manager.SendTargetDisplayManager;
import com.ixvano.android.dpoint.data.SendTargetDisplayResult;

/**
 * Send Target 表示回数カウントView(キャンペーンバナー)
 */
public class CampaignBannerSendTargetDisplayResultTimerCheckView extends SdkSendTargetDisplayResultView {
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
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     */
    public CampaignBannerSendTargetDisplayResultTimerCheckView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        registerScrollListener();
    }

    @Override
    protected boolean isOutsideVisibleRect(final Rect visibleFrameRect) {
        return false;
    }

    @Override
    public void onVisibleAreaChanged(final int horizontalAreaRatio, final int verticalAreaRatio) {
        // With no ScreenRefresher instance the method returns before either branch, so a count
        // already running is neither restarted nor stopped.
        if (ScreenRefresher.getInstance() == null) {
            return;
        }
        // The comparisons are strict: 51 and 51 qualify, but 50 in either direction does not and
        // stops the count.
        if (horizontalAreaRatio > 50
                && verticalAreaRatio > 50
                && isShown() && canDisplay()) {
            final SendTargetDisplayResult result = new SendTargetDisplayResult(trackingId, displayKey);
            final SendTargetDisplayManager manager = SendTargetDisplayManager.getInstance();
            manager.startCount(result);
            // Ratios are cleared after the count starts, as the layout listener also does before
            // each recompute.
            resetRatios();
        } else {
            final SendTargetDisplayManager manager = SendTargetDisplayManager.getInstance();
            // Also reached when setTargetInfo has not run, since a null fragment makes canDisplay
            // false.
            manager.stopCount(displayKey);
        }
    }

    @Override
    public void onVisibleAreaUpdated(final int i, final int i1) {

    }

    /**
     * 表示に必要な情報を設定します
     *
     * @param trackingId Send Target のトラッキングID
     * @param displayKey Send Target の表示場所Key
     * @param fragment   View の親fragment
     */
    public void setTargetInfo(final String trackingId, final String displayKey, final Fragment fragment) {
        // Must be called before visibility can start a count; the three fields stay null until
        // then.
        this.trackingId = trackingId;
        this.displayKey = displayKey;
        this.fragment = fragment;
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

    /**
     * Accepts only a fragment whose activity is a CampaignListActivity or a RenewalTopActivity,
     * and only while that activity is resumed. A null fragment, a detached fragment or any other
     * activity gives false.
     */
    private boolean canDisplay() {
        if (fragment == null) {
            return false;
        }

        if (fragment.getActivity() instanceof CampaignListActivity) {
            return ((CampaignListActivity) fragment.getActivity()).isResumed();
        } else if (fragment.getActivity() instanceof RenewalTopActivity) {
            return ((RenewalTopActivity) fragment.getActivity()).isResumed();
        }

        return false;
    }
}
