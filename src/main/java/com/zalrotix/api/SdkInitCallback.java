package com.zalrotix.api;

import com.zalrotix.api.internal.bootstrap.SdkInitializer;

/**
 * Lets the SDK internals ask whether {@link GeofencingSdk#initialize} has run in this process.
 */
final class SdkInitCallback implements SdkInitializer.Callback {

    @Override
    public boolean isInitialized() {
        try {
            GeofencingSdk.getInstance();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }
}
