package model;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.datamanager.DataManager;
import com.ixvano.android.dpointsdk.datamanager.PointFormatter;
import com.ixvano.android.dpointsdk.session.AppSession;

import card.CardStateStore;
import data.CardTopResources;

/**
 * What the card top ({@code CardTopView}) shows: the point balance, an update error, or the login
 * invitation when the user is no club member. The point use limit area follows the user's usage
 * limit ({@link AppSession#getUsageLimit()}): shown while a limit is set, with the unlock
 * countdown while the limit is temporarily released.
 */
public enum CardState {
    /** The point balance is shown. */
    NORMAL,
    /** The last update failed; the last balance is shown with a message. */
    ERROR,
    /** No club member (or not logged in): the login invitation is shown. */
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
        final AppSession.UsageLimit limit = usageLimit();
        return isLimitShown() && limit.isReleased();
    }

    private static int visibleIf(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }

    /** @return visibility of the point title */
    public int getPointTitleVisibility() {
        return visibleIf(this != INVALID);
    }

    /** @return visibility of the login invitation */
    public int getEmptyVisibility() {
        return visibleIf(this == INVALID);
    }

    /**
     * @param context any context
     * @return description of the login invitation
     */
    public CharSequence getEmptyDescription(Context context) {
        return context.getString(R.string.dpointsdk_card_top_empty_description);
    }

    /** @return visibility of the message */
    public int getMessageVisibility() {
        return visibleIf(this == ERROR);
    }

    /**
     * @param context any context
     * @param store   the user's card state
     * @return the message: the update error, or nothing
     */
    public CharSequence getMessage(Context context, CardStateStore store) {
        return this == ERROR ? context.getString(R.string.dpointsdk_card_top_update_error) : "";
    }

    /**
     * @param store the user's card state
     * @return visibility of the point balance: shown when logged in
     */
    public int getPointVisibility(CardStateStore store) {
        return visibleIf(this != INVALID && store != null && store.isLoggedIn());
    }

    /**
     * @param context any context
     * @param store   the user's card state
     * @return the point balance, or "-" when none is known
     */
    public CharSequence getPointText(Context context, CardStateStore store) {
        final DataManager manager = new DataManager(context);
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

    /** @return the balance's typeface: bold unless it is the last balance of a failed update */
    public Typeface getPointTypeface() {
        return this == ERROR ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD;
    }

    /** @return visibility of the point unit */
    public int getPointUnitVisibility() {
        return visibleIf(this != INVALID);
    }

    /** @return visibility of the error icon */
    public int getErrorIconVisibility() {
        return visibleIf(this == ERROR);
    }

    /**
     * @param store the user's card state
     * @return visibility of the mark of a card checked against the real card: shown for a set card
     */
    public int getRealityCheckedMarkVisibility(CardStateStore store) {
        return visibleIf(this != INVALID && store != null && store.isCardAlreadySet());
    }

    /** @return visibility of the point use limit area */
    public int getPointLimitVisibility() {
        return visibleIf(isLimitShown());
    }

    /** @return whether the limit can be tapped (while it is not released) */
    public boolean isLimitPointEnabled() {
        return isLimitShown() && !isLimitReleased();
    }

    /**
     * @param context any context
     * @param store   the user's card state
     * @return the limit in points, or "-" when none is known
     */
    public CharSequence getLimitPointText(Context context, CardStateStore store) {
        final AppSession.UsageLimit limit = usageLimit();
        final Integer point = limit != null ? limit.getLimitPoint() : null;
        if (point == null) {
            return context.getString(R.string.dpointsdk_card_top_no_point);
        }
        return new PointFormatter(new DataManager(context), context).format(point);
    }

    /**
     * @param resources texts of the limit area
     * @return what the limit area says: released, or set (with how to release it when logged in)
     */
    public CharSequence getLimitDescription(CardTopResources resources) {
        if (isLimitReleased()) {
            return resources.getText(R.string.dpointsdk_card_top_limit_released);
        }
        return resources.getText(resources.isLoggedIn() ? R.string.dpointsdk_card_top_limit_set_releasable
                : R.string.dpointsdk_card_top_limit_set);
    }

    /**
     * @param context any context
     * @return colour of the limit text: highlighted while released
     */
    public int getLimitDescriptionColor(Context context) {
        return ContextCompat.getColor(context, isLimitReleased() ? R.color.dpointsdk_limit_released
                : R.color.textColor_normal_primary);
    }

    /**
     * @param context any context
     * @return icon of the limit's state
     */
    public Drawable getLimitStatusIcon(Context context) {
        return ContextCompat.getDrawable(context, isLimitReleased() ? R.drawable.sdk_ic_limit_released
                : R.drawable.sdk_ic_limit_set);
    }

    /** @return whether the lock icon can be tapped to release the limit */
    public boolean isLimitIconEnabled() {
        return isLimitPointEnabled();
    }

    /**
     * @param resources icons of the limit area
     * @return the lock icon: open while released
     */
    public Drawable getLimitIcon(CardTopResources resources) {
        return resources.getDrawable(isLimitReleased() ? R.drawable.sdk_ic_limit_unlocked : R.drawable.sdk_ic_limit_locked);
    }

    /** @return visibility of the unlock countdown: shown while the limit is released */
    public int getUnlockCountdownVisibility() {
        return visibleIf(isLimitReleased());
    }

    /**
     * @param context any context
     * @return the lock icon's animation inviting a tap while the limit can be released, else null
     */
    public Animator createStatusAnimator(Context context) {
        return isLimitIconEnabled() ? AnimatorInflater.loadAnimator(context, R.animator.sdk_limit_icon_swing) : null;
    }
}
