package com.ixvano.android.dpoint.data;

import android.content.Context;

/**
 * Mobile card state kept by the app (shared preferences {@value #PREFS}). Clearing the mobile
 * card removes it.
 */
public final class MobileCardState {

    /** Preference file of the mobile card state. */
    public static final String PREFS = "mobile_card_state";

    private MobileCardState() {
    }

    /**
     * Removes every stored value of the mobile card.
     */
    public static void clear(final Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
