package com.zalrotix.api.pushlib.core;

import android.content.Context;

import com.zalrotix.api.internal.util.PreferenceStore;

/**
 * The push device token and whether the server has it.
 */
public class DeviceTokenStore {

    private static final String KEY_TOKEN = "device_token";
    private static final String KEY_REGISTERED = "registered";

    private final PreferenceStore store;

    public DeviceTokenStore(Context context) {
        store = new PreferenceStore(context, "com.zalrotix.push.token.preferences");
    }

    public String getDeviceToken() {
        return store.getString(KEY_TOKEN);
    }

    /**
     * Stores a token; a new token is not registered yet.
     */
    public void setDeviceToken(String token) {
        store.edit().putString(KEY_TOKEN, token).putString(KEY_REGISTERED, null).apply();
    }

    public boolean isRegistered() {
        return "true".equals(store.getString(KEY_REGISTERED));
    }

    public void markRegistered() {
        store.edit().putString(KEY_REGISTERED, "true").apply();
    }
}
