package com.zalrotix.api.pushlib;

import com.zalrotix.api.SdkServiceRegistry;
import com.zalrotix.api.internal.core.ComponentProvider;

/**
 * The push library's access to the initialized SDK.
 */
final class PushEnvironment {

    private PushEnvironment() {
    }

    /**
     * @return The SDK's components.
     * @throws IllegalStateException when the SDK is not initialized.
     */
    static ComponentProvider getProvider() {
        return new ComponentProvider(SdkServiceRegistry.getInstance());
    }
}
