/*
 * Tracks how much of a rank-area view is on screen and starts or stops the shared
 * RankImpressionTimer. On every global layout the view resets the SDK visible ratios and
 * recomputes them. onVisibleAreaChanged then starts the timer with the data stored by setRankInfo
 * when enough of the view shows on the top screen, and stops it by screen name when the view
 * shrinks or hides. The timer gets whatever the fields hold at that moment, so they are null until
 * setRankInfo runs.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpoint.activity.RenewalTopActivity;
import com.ixvano.android.dpoint.analytics.RankNotificationImpressionFirebaseInfo;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;
import com.ixvano.android.dpointsdk.view.SdkSendTargetDisplayResultView;

import java.util.ArrayList;

import manager.RankImpressionTimer;

public class SendRankAreaDisplayResultTimerCheckView extends SdkSendTargetDisplayResultView {
    @Nullable
    private Fragment fragment;
    @Nullable
    private String areaCode;
    @Nullable
    private String screenName;
    @Nullable
    private ArrayList<CustomDimensionData> dimensions;
    @Nullable
    private RankNotificationImpressionFirebaseInfo impressionInfo;

    public SendRankAreaDisplayResultTimerCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerLayoutListener();
    }

    private void registerLayoutListener() {
        addLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Ratios are cleared before recomputing so each layout pass starts from scratch.
                resetRatios();
                updateVisibleRatio(false);
            }
        });
    }

    /**
     * Does nothing. Impressions are driven from onVisibleAreaChanged.
     */
    @Override
    public void onVisibleAreaUpdated(int right, int bottom) {

    }

    /**
     * False with no fragment, when the fragment has no activity, or when the host is not
     * RenewalTopActivity.
     */
    private boolean isRenewalTopVisible() {
        if (fragment == null) {
            return false;
        }

        if (fragment.getActivity() instanceof RenewalTopActivity) {
            RenewalTopActivity activity = (RenewalTopActivity) fragment.getActivity();
            return activity.isTopFragmentShown();

        }
        return false;
    }

    @Override
    public void onVisibleAreaChanged(int visibleWidth, int visibleHeight) {
        // Both sides must exceed 50. Example: 60 by 40 stops the timer, while 60 by 60 shown with
        // the top fragment hidden matches neither branch, leaving the timer as it was.
        if (visibleWidth > 50 && visibleHeight > 50 && isShown() && isRenewalTopVisible()) {
            RankImpressionTimer.getInstance().start(areaCode, screenName, dimensions, impressionInfo);
        } else if (visibleWidth <= 50 || visibleHeight <= 50 || !isShown()) {
            RankImpressionTimer.getInstance().stop(screenName);
        }
    }

    /**
     * 表示範囲の判定.
     * @param rect 判定対象の範囲
     * @return 常にfalse
     */
    @Override
    protected boolean isOutsideVisibleRect(Rect rect) {
        // No rect is ever treated as outside the visible area.
        return false;
    }

    /**
     * References are stored as given; later changes to the passed list are seen by the timer
     * calls.
     */
    public void setRankInfo(@Nullable Fragment fragment, @NonNull String areaCode, @NonNull String screenName, @NonNull ArrayList<CustomDimensionData> dimensions, @Nullable RankNotificationImpressionFirebaseInfo impressionInfo) {
        this.fragment = fragment;
        this.areaCode = areaCode;
        this.screenName = screenName;
        this.dimensions = dimensions;
        this.impressionInfo = impressionInfo;
    }
}
