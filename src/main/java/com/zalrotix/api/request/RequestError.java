package com.zalrotix.api.request;

/**
 * Why a {@link Request} failed.
 */
public enum RequestError {
    /** The request was not valid. */
    INVALID_REQUEST,
    /** The server could not be reached. */
    NETWORK_ERROR,
    /** The server refused the API key. */
    AUTHENTICATION_FAILED,
    /** The server answered with an error. */
    SERVER_ERROR,
    /** Any other error. */
    UNKNOWN
}
