package com.ixvano.android.dpointsdk.state;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.datamanager.DataManager;
import com.ixvano.android.dpointsdk.datamanager.PointFormatter;
import com.ixvano.android.dpointsdk.session.AppSession;

/**
 * What the renewed (horizontal) card's point and usage-limit areas show: the balance (or its
 * hidden form when the user hid it), the login area after a failed update or for a non-member.
 * The usage-limit parts follow the user's usage limit ({@link AppSession#getUsageLimit()}).
 */
public enum PointInfoState {
    /** The balance is shown. */
    SHOWN,
    /** The user hid the balance. */
    HIDDEN,
    /** The last update failed: the login area asks to log in again. */
    ERROR,
    /** No club member (or not logged in): the login area is shown. */
    INVALID;

    private static AppSession.UsageLimit usageLimit() {
        final AppSession session = AppSession.getInstance();
        return session != null ? session.getUsageLimit() : null;
    }

    private boolean isLimitShown() {
        final AppSession.UsageLimit limit = usageLimit();
        return this != INVALID && limit != null && limit.isLimitSet();
    }

    private boolean isLimitReleased() {
        return isLimitShown() && usageLimit().isReleased();
    }

    private static int visibleIf(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }

    /**
     * @param manager the SDK's stored data
     * @return the mark of a card checked against the real card: coloured for the online card
     */
    public int getRealityMarkResId(DataManager manager) {
        return this != INVALID && manager.isOnlineCard() ? R.drawable.sdk_ic_reality_mark_on : R.drawable.sdk_ic_reality_mark_off;
    }

    /**
     * @param session the SDK's session data
     * @param manager the SDK's stored data
     * @return visibility of the balance
     */
    public int getPointVisibility(AppSession session, DataManager manager) {
        return visibleIf(this == SHOWN && manager.hasPoint());
    }

    /**
     * @param session the SDK's session data
     * @param manager the SDK's stored data
     * @return visibility of the hidden-balance area
     */
    public int getInvisibleAreaVisibility(AppSession session, DataManager manager) {
        return visibleIf(this == HIDDEN);
    }

    /**
     * @param context any context
     * @param manager the SDK's stored data
     * @return the balance, grouped ("1,234"), or as stored when it is not a number
     */
    public CharSequence getPointText(Context context, DataManager manager) {
        final String point = manager.getPoint();
        if (point == null) {
            return context.getString(R.string.dpointsdk_card_top_no_point);
        }
        try {
            return new PointFormatter(manager, context).format(Long.parseLong(point));
        } catch (NumberFormatException e) {
            return point;
        }
    }

    /** @return visibility of the login area */
    public int getLoginAreaVisibility() {
        return visibleIf(this == ERROR || this == INVALID);
    }

    /**
     * @param context any context
     * @return the release button's animation inviting a tap while the limit can be released, else null
     */
    public Animator getAnimator(Context context) {
        return isReleaseEnabled() ? AnimatorInflater.loadAnimator(context, R.animator.sdk_limit_icon_swing) : null;
    }

    /** @return visibility of the usage-limit area */
    public int getLimitSettingVisibility() {
        return visibleIf(isLimitShown());
    }

    /**
     * @param formatter formats points
     * @return the limit ("1,000"), or "-" when none is known
     */
    public CharSequence getLimitSettingText(PointFormatter formatter) {
        final AppSession.UsageLimit limit = usageLimit();
        final Integer point = limit != null ? limit.getLimitPoint() : null;
        return point != null ? formatter.format(point) : "-";
    }

    /**
     * @param context any context
     * @return colour of the limit text: highlighted while released
     */
    public int getLimitSettingTextColor(Context context) {
        return ContextCompat.getColor(context, isLimitReleased() ? R.color.dpointsdk_limit_released
                : R.color.textColor_normal_primary);
    }

    /**
     * @param context any context
     * @return the key mark: open while released
     */
    public Drawable getKeyMarkDrawable(Context context) {
        return ContextCompat.getDrawable(context, isLimitReleased() ? R.drawable.sdk_ic_limit_unlocked : R.drawable.sdk_ic_limit_locked);
    }

    /** @return whether the release button can be tapped (a limit is set and not released) */
    public boolean isReleaseEnabled() {
        return isLimitShown() && !isLimitReleased();
    }

    /**
     * @param context any context
     * @return the release button
     */
    public Drawable getReleaseButtonDrawable(Context context) {
        return ContextCompat.getDrawable(context, isLimitReleased() ? R.drawable.sdk_ic_limit_released : R.drawable.sdk_ic_limit_set);
    }

    /** @return visibility of the release button's border (shown while it can be tapped) */
    public int getReleaseBorderVisibility() {
        return visibleIf(isReleaseEnabled());
    }

    /** @return visibility of the unlock countdown: shown while the limit is released */
    public int getCountdownVisibility() {
        return visibleIf(isLimitReleased());
    }
}
