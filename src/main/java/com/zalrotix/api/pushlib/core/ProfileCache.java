/*
 * Wraps a PreferenceStore to keep one user id under a fixed key. Saving null removes the key,
 * after which getUserId returns null.
 */
package com.zalrotix.api.pushlib.core;

import com.zalrotix.api.internal.util.PreferenceStore;

/**
 * The profile user id last registered with the server.
 */
public class ProfileCache {

    private static final String KEY_USER_ID = "profile_user_id";

    private final PreferenceStore store;

    public ProfileCache(PreferenceStore store) {
        this.store = store;
    }

    public String getUserId() {
        return store.getString(KEY_USER_ID);
    }

    public void saveUserId(String userId) {
        store.edit().putString(KEY_USER_ID, userId).apply();
    }
}
