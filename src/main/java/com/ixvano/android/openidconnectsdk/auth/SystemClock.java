package com.ixvano.android.openidconnectsdk.auth;

/**
 * Returns the current time according to the system clock.
 */
class SystemClock implements Clock {
    /**
     * The single shared instance; the private constructor prevents others.
     */
    public static final SystemClock INSTANCE = new SystemClock();

    private SystemClock() {
    }

    @Override
    public long now() {

        // Wall-clock milliseconds since the epoch; it can jump if the device clock changes.
        return System.currentTimeMillis();
    }
}
