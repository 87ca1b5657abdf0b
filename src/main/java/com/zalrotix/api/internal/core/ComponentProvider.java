package com.zalrotix.api.internal.core;

import android.content.Context;

import com.zalrotix.api.SdkServiceRegistry;

/**
 * Gives the push library the initialized SDK's context and client id.
 */
public class ComponentProvider {

    private final SdkServiceRegistry registry;

    public ComponentProvider(SdkServiceRegistry registry) {
        this.registry = registry;
    }

    public Context getContext() {
        return registry.getContext();
    }

    public String getClientId() {
        return registry.getClientId();
    }
}
