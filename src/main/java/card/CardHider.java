package card;

import android.app.Activity;

import com.ixvano.android.dpointsdk.service.ActionBroadcaster;

import session.UserSession;

/**
 * Closes the card screen once the card's hide animation has ended, without a window transition;
 * with a notification the host app hears that the card is no longer shown.
 */
public class CardHider {

    /**
     * @param activity         the card screen
     * @param withNotification whether the card info update action is broadcast
     */
    public void start(Activity activity, boolean withNotification) {
        activity.finish();
        activity.overridePendingTransition(0, 0);
        if (withNotification) {
            new ActionBroadcaster(UserSession.ACTION_CARD_INFO_UPDATE).send();
        }
    }
}
