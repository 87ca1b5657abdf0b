/*
 * Applies push settings broadcasts. onSettings stores the two values from the intent, falling back
 * to the default for each missing extra. onChangeState records a new ServiceState and, when that
 * state is IDLE, resets the stored settings to the defaults.
 */
package com.zalrotix.api.pushlib.core.geofencing.settings;

import android.content.Context;
import android.content.Intent;

import com.zalrotix.api.internal.state.ServiceState;
import com.zalrotix.api.internal.state.ServiceStateStore;
import com.zalrotix.api.pushlib.PushLibrarySettings;

/**
 * Handles the push settings broadcasts: "settings" (extras "availableTime", "maxCacheCount")
 * and "changeState" (extra "state", a ServiceState name; going idle restores the defaults).
 */
public class SettingsHandler {

    public void onSettings(Context context, Intent intent, PushLibrarySettings defaults, SettingsStore store) {
        store.save(intent.getLongExtra("availableTime", defaults.getAvailableTime()),
                intent.getIntExtra("maxCacheCount", defaults.getMaxCacheCount()));
    }

    public void onChangeState(Context context, Intent intent, PushLibrarySettings defaults) {
        String name = intent.getStringExtra("state");
        // A missing extra or a name that is no ServiceState constant ends the call without any
        // change. Because valueOf is case-sensitive, "idle" is ignored while "IDLE" is accepted.
        if (name == null) {
            return;
        }
        ServiceState state;
        try {
            state = ServiceState.valueOf(name);
        } catch (IllegalArgumentException e) {
            return;
        }
        new ServiceStateStore(context).setState(state);
        if (state == ServiceState.IDLE) {
            new SettingsStore(context).save(defaults.getAvailableTime(), defaults.getMaxCacheCount());
        }
    }
}
