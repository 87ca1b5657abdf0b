package com.zalrotix.geopop.sdk.core;

/**
 * Reports the retries and the final error of a geo-push upload.
 */
public final class RetryNotifier {

    private RetryNotifier() {
    }

    /** Receives retries and errors. */
    public interface Listener {
        void onRetry();

        void onError(Exception e);
    }
}
