package com.ixvano.android.dpointsdk.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvano.android.dpointsdk.datamanager.DataManager;

import session.UserSession;

/**
 * The SDK's stored configuration as the card screens reach it, for the running
 * {@link UserSession}.
 */
public final class AppSession {

    private static AppSession instance;

    private final UserSession session;
    private final DataManager dataManager;
    private final Settings settings;

    private AppSession(UserSession session) {
        this.session = session;
        this.dataManager = new DataManager(session.getContext());
        this.settings = new Settings(session.getContext());
    }

    /** @return the app session of the running SDK session, or null when none runs */
    public static synchronized AppSession getInstance() {
        UserSession current = UserSession.getInstance();
        if (current == null) {
            return null;
        }
        if (instance == null || instance.session != current) {
            instance = new AppSession(current);
        }
        return instance;
    }

    /** @return the SDK's stored configuration */
    public DataManager getDataManager() {
        return dataManager;
    }

    /** @return the SDK's screen settings of the user */
    public Settings getSettings() {
        return settings;
    }

    /**
     * The SDK's screen settings of the user, kept in the SDK's preferences.
     */
    public static final class Settings {
        private static final String PREFS_NAME = "dpointsdk_settings";
        private static final String KEY_CARD_COACHING_SHOWN = "card_coaching_shown";

        private final SharedPreferences prefs;

        Settings(Context context) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        /** @param shown whether the card coaching has been shown */
        public void setCardCoachingShown(boolean shown) {
            prefs.edit().putBoolean(KEY_CARD_COACHING_SHOWN, shown).apply();
        }
    }
}
