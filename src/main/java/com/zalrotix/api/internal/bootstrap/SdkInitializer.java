package com.zalrotix.api.internal.bootstrap;

/**
 * Holds the callback through which the internals learn whether the SDK was initialized.
 */
public final class SdkInitializer {

    /**
     * Answers whether the SDK was initialized in this process.
     */
    public interface Callback {
        boolean isInitialized();
    }

    private static Callback callback;

    private SdkInitializer() {
    }

    /**
     * Registers the callback (done by GeofencingSdk when its class loads).
     *
     * @param cb The callback.
     */
    public static synchronized void register(Callback cb) {
        callback = cb;
    }

    /**
     * @return true when the SDK was initialized in this process.
     */
    public static synchronized boolean isInitialized() {
        return callback != null && callback.isInitialized();
    }
}
