package com.zalrotix.api.internal.plugin;

import com.zalrotix.api.SdkServiceRegistry;

/**
 * A plugin found through ServiceLoader at SDK initialization.
 */
public interface SdkPlugin {

    /**
     * @param registry The SDK's services.
     */
    void register(SdkServiceRegistry registry);
}
