package com.zalrotix.api.internal.state;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the {@link ServiceState} of the SDK's background detection.
 */
public class ServiceStateStore {

    private static final String PREFERENCES_NAME = "com.zalrotix.service.state.preferences";
    private static final String KEY_STATE = "state";

    private final SharedPreferences preferences;

    /**
     * @param context The context.
     */
    public ServiceStateStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored state; IDLE when none is stored.
     *
     * @return The state.
     */
    public ServiceState getState() {
        try {
            return ServiceState.valueOf(preferences.getString(KEY_STATE, ServiceState.IDLE.name()));
        } catch (IllegalArgumentException e) {
            return ServiceState.IDLE;
        }
    }

    /**
     * Stores the state.
     *
     * @param state The state.
     */
    public void setState(ServiceState state) {
        preferences.edit().putString(KEY_STATE, state.name()).apply();
    }
}
