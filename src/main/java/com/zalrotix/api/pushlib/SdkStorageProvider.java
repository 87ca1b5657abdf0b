package com.zalrotix.api.pushlib;

import com.zalrotix.api.internal.storage.SdkStorage;

/**
 * Opens the push library's storage of the initialized SDK.
 */
final class SdkStorageProvider {

    private SdkStorageProvider() {
    }

    static SdkStorage getStorage() {
        return new SdkStorage(PushEnvironment.getProvider().getContext());
    }
}
