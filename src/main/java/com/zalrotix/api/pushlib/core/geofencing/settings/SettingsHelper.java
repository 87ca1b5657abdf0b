package com.zalrotix.api.pushlib.core.geofencing.settings;

import android.content.Context;

import com.zalrotix.api.pushlib.PushLibrarySettings;

/**
 * Provides what {@link SettingsHandler} works with: the default push settings and the store.
 */
public class SettingsHelper {

    /** @return The default push library settings. */
    public PushLibrarySettings provideDefault() {
        return new PushLibrarySettings.Builder().build();
    }

    /** @return The push settings store of the context. */
    public SettingsStore provideForContext(Context context) {
        return new SettingsStore(context);
    }
}
