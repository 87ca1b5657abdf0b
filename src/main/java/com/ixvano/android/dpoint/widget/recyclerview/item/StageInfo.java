package com.ixvano.android.dpoint.widget.recyclerview.item;

import android.text.TextUtils;
import android.view.View;

/**
 * Display state of the stage area of the coupon list (CouponStageInfoView): each getter gives the
 * View visibility of one part.
 */
public class StageInfo {

    private final boolean loggedIn;
    private final String stageText;

    /**
     * @param loggedIn  whether the user is logged in
     * @param stageText the stage name to show; empty or null while the stage is not known
     */
    public StageInfo(final boolean loggedIn, final String stageText) {
        this.loggedIn = loggedIn;
        this.stageText = stageText;
    }

    /** @return the stage name, or "" when there is none */
    public String getStageText() {
        return stageText == null ? "" : stageText;
    }

    /** @return VISIBLE while no stage can be shown (logged in, stage not known yet) */
    public int getHiddenVisibility() {
        return loggedIn && TextUtils.isEmpty(stageText) ? View.VISIBLE : View.GONE;
    }

    /** @return VISIBLE when the login prompt or the stage is shown */
    public int getVisibleAreaVisibility() {
        return getHiddenVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
    }

    /** @return VISIBLE while logged out */
    public int getNonLoginVisibility() {
        return loggedIn ? View.GONE : View.VISIBLE;
    }

    /** @return VISIBLE when logged in with a known stage */
    public int getStageVisibility() {
        return loggedIn && !TextUtils.isEmpty(stageText) ? View.VISIBLE : View.GONE;
    }

    /** @return VISIBLE with the stage or the login prompt (both lead on when tapped) */
    public int getChevronVisibility() {
        return getVisibleAreaVisibility();
    }
}
