package com.ixvano.android.dpoint.data;

/**
 * Timing of the receipt polling after a payment: the wait before the first request, the wait
 * between retries and the number of retries.
 */
public class ReceiptPollingConfig {

    private final long initialWaitTimeMillis;
    private final long retryWaitTimeMillis;
    private final int retryCount;

    /**
     * @param initialWaitTimeMillis wait before the first request
     * @param retryWaitTimeMillis   wait between retries
     * @param retryCount            number of retries
     */
    public ReceiptPollingConfig(final long initialWaitTimeMillis, final long retryWaitTimeMillis, final int retryCount) {
        this.initialWaitTimeMillis = initialWaitTimeMillis;
        this.retryWaitTimeMillis = retryWaitTimeMillis;
        this.retryCount = retryCount;
    }

    public long getInitialWaitTimeMillis() {
        return initialWaitTimeMillis;
    }

    public long getRetryWaitTimeMillis() {
        return retryWaitTimeMillis;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
