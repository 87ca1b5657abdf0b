package com.ixvano.android.openidconnectsdk.auth;

/**
 * Check result reported by the OIDC check activities when the ID app made no check.
 */
enum CheckResult {
    /** No check was made (the request was rejected or belonged to another session). */
    NO_CHECK(-1);

    private final int value;

    CheckResult(int value) {
        this.value = value;
    }

    /** The value put in the result intent. */
    int getValue() {
        return value;
    }
}
