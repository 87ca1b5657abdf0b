package com.ixvano.android.dpointsdk.session;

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

    private AppSession(UserSession session) {
        this.session = session;
        this.dataManager = new DataManager(session.getContext());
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
}
