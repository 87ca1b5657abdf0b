package com.ixvano.android.dpoint.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpointsdk.SdkContextInterface.CardStatus;

/**
 * The app's record of the points card state: the last card status the SDK reported and whether
 * the last limit release ended in an error. Both are part of the cloud backup.
 */
public final class CardStateStore {

    /** Preference file. */
    public static final String PREFS = "card_state";
    /** Key of the card status (a CardStatus name). */
    public static final String KEY_CARD_STATUS = "card_status";
    /** Key of the limit release error flag. */
    public static final String KEY_LIMIT_RELEASE_ERROR = "limit_release_error";

    private static CardStateStore instance;

    private final SharedPreferences prefs;

    private CardStateStore(final Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * @return the store of the running application
     */
    public static synchronized CardStateStore getInstance() {
        if (instance == null) {
            instance = new CardStateStore(DocomoApplication.getInstance());
        }
        return instance;
    }

    /**
     * @return the stored card status, NON_CARD when none is stored
     */
    public CardStatus getCardStatus() {
        final String name = prefs.getString(KEY_CARD_STATUS, null);
        if (name != null) {
            for (final CardStatus status : CardStatus.values()) {
                if (status.name().equals(name)) {
                    return status;
                }
            }
        }
        return CardStatus.NON_CARD;
    }

    /**
     * @param status the card status; null is ignored
     */
    public void setCardStatus(final CardStatus status) {
        if (status != null) {
            prefs.edit().putString(KEY_CARD_STATUS, status.name()).apply();
        }
    }

    /**
     * @param error true when the last limit release ended in an error
     */
    public void setLimitReleaseError(final boolean error) {
        prefs.edit().putBoolean(KEY_LIMIT_RELEASE_ERROR, error).apply();
    }
}
