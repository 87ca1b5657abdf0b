package com.zalrotix.api.internal.network;

/**
 * Why a server request failed.
 */
public final class RequestFailure {

    private RequestFailure() {
    }

    /**
     * The failure reasons.
     */
    public enum Reason {
        /** The SDK is not initialized or the request is malformed. */
        INVALID_REQUEST,
        /** No connection or a timeout. */
        NETWORK,
        /** HTTP 401/403. */
        AUTHENTICATION,
        /** Another HTTP error or an unreadable answer. */
        SERVER,
        /** Anything else. */
        UNKNOWN
    }
}
