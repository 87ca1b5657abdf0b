package com.zalrotix.geopop.sdk.core;

import android.content.Context;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonWebServiceRequest;
import com.amazonaws.retry.RetryPolicy;

/**
 * Holds the context of one geo-push upload to Kinesis.
 */
public class GeoPushSender {

    public Context context;

    /**
     * Retries a failed upload when the client error is retryable, telling the listener each time.
     */
    public static class RetryHandler implements RetryPolicy.RetryCondition {

        private final RetryNotifier.Listener listener;

        public RetryHandler(RetryNotifier.Listener listener) {
            this.listener = listener;
        }

        @Override
        public boolean shouldRetry(AmazonWebServiceRequest originalRequest, AmazonClientException exception,
                int retriesAttempted) {
            boolean retry = exception != null && exception.isRetryable();
            if (retry) {
                listener.onRetry();
            }
            return retry;
        }
    }
}
