package com.ixvano.android.openidconnectsdk.auth;

/**
 * Source of the current time.
 */
interface Clock {
    /** Milliseconds since the epoch. */
    long now();
}
