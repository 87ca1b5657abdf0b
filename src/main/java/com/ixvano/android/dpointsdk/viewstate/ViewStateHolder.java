package com.ixvano.android.dpointsdk.viewstate;

import com.ixvano.android.dpointsdk.state.PointInfoState;

import card.CardStateStore;
import constant.PointUpdateReason;
import session.UserSession;

/**
 * Holds the renewed card's point state ({@link PointInfoState}), worked out from the last update's
 * outcome and whether the user shows the balance.
 */
public class ViewStateHolder {
    private PointInfoState state;

    /**
     * @param reason    outcome of the last update, or null when none is known
     * @param updatedAt time of this update ({@code SystemClock.elapsedRealtime()}); the state does
     *                  not depend on it
     * @param isShow    whether the user shows the balance
     */
    public void update(PointUpdateReason reason, long updatedAt, Boolean isShow) {
        final UserSession session = UserSession.getInstance();
        final CardStateStore store = session != null ? session.getCardStateStore() : null;
        if (store == null || !store.isLoggedIn() || reason == PointUpdateReason.CHANGED_TO_NO_MEMBER) {
            state = PointInfoState.INVALID;
        } else if (reason == PointUpdateReason.FAILED_AT_AUTH || reason == PointUpdateReason.FAILED_AT_AUTH_SERVER_ERROR
                || reason == PointUpdateReason.CLUB_NUMBER_CHANGED) {
            state = PointInfoState.ERROR;
        } else {
            state = Boolean.FALSE.equals(isShow) ? PointInfoState.HIDDEN : PointInfoState.SHOWN;
        }
    }

    /** @return the state of the last update, or null before the first */
    public PointInfoState getState() {
        return state;
    }
}
