package com.zalrotix.api.internal.network;

/**
 * Failures of the SDK's web API client.
 */
public final class NetworkRequest {

    private NetworkRequest() {
    }

    /** Why a web request failed. */
    public enum Failure {
        /** No connection or a timeout. */
        NETWORK,
        /** The server answered with an HTTP error. */
        HTTP_ERROR
    }
}
