package holder;

import card.CardStateStore;
import constant.PointUpdateReason;
import model.CardState;
import session.UserSession;

/**
 * Holds the card top's state ({@link CardState}), worked out from the last update's outcome and
 * whether the user is a club member.
 */
public class CardStateHolder {
    private CardState state;

    /**
     * @param reason       outcome of the last update, or null when none is known
     * @param updatedAt    time of this update ({@code SystemClock.elapsedRealtime()}); the state
     *                     does not depend on it
     * @param isClubMember whether the user is a club member
     */
    public void update(PointUpdateReason reason, long updatedAt, Boolean isClubMember) {
        final UserSession session = UserSession.getInstance();
        final CardStateStore store = session != null ? session.getCardStateStore() : null;
        if (!Boolean.TRUE.equals(isClubMember) || store == null || !store.isLoggedIn()
                || reason == PointUpdateReason.CHANGED_TO_NO_MEMBER) {
            state = CardState.INVALID;
        } else if (reason == PointUpdateReason.FAILED_AT_AUTH || reason == PointUpdateReason.FAILED_AT_AUTH_SERVER_ERROR
                || reason == PointUpdateReason.CLUB_NUMBER_CHANGED) {
            state = CardState.ERROR;
        } else {
            state = CardState.NORMAL;
        }
    }

    /** @return the state of the last update, or null before the first */
    public CardState getState() {
        return state;
    }
}
