package com.zalrotix.api;

import android.content.Context;

import com.zalrotix.api.internal.platform.PlatformInfo;
import com.zalrotix.api.internal.util.PreferenceStore;

/**
 * What the SDK hands to each {@link com.zalrotix.api.internal.plugin.SdkPlugin} on registration.
 */
public final class SdkServiceRegistry {

    private final GeofencingSdk sdk;

    SdkServiceRegistry(GeofencingSdk sdk) {
        this.sdk = sdk;
    }

    /**
     * Returns the registry of the initialized SDK.
     *
     * @return The registry.
     * @throws IllegalStateException when the SDK is not initialized.
     */
    public static SdkServiceRegistry getInstance() {
        return new SdkServiceRegistry(GeofencingSdk.getInstance());
    }

    public Context getContext() {
        return sdk.getContext();
    }

    public String getApiKey() {
        return sdk.getApiKey();
    }

    public String getAppKey() {
        return sdk.getAppKey();
    }

    public String getClientId() {
        return sdk.getClientId();
    }

    public PlatformInfo getPlatformInfo() {
        return sdk.getPlatformInfo();
    }

    public PreferenceStore getCachePreferences() {
        return sdk.getCachePreferences();
    }

    public PreferenceStore getAuthPreferences() {
        return sdk.getAuthPreferences();
    }
}
