package com.zalrotix.api.internal.http;

import com.zalrotix.api.internal.network.RequestFailure;

/**
 * A server answer: its status, its body, and the error when it failed.
 *
 * @param <T> The body type.
 */
public class ApiResponse<T> {

    /** The answer's status. */
    public enum Status {
        OK,
        FAIL
    }

    private final Status status;
    private final T body;
    private final RequestFailure.Reason error;

    public ApiResponse(Status status, T body, RequestFailure.Reason error) {
        this.status = status;
        this.body = body;
        this.error = error;
    }

    public Status getStatus() {
        return status;
    }

    public T getBody() {
        return body;
    }

    public RequestFailure.Reason getError() {
        return error;
    }
}
