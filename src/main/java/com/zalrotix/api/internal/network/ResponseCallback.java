package com.zalrotix.api.internal.network;

/**
 * Receives the answer of a server request.
 *
 * @param <T> The answer type.
 */
public interface ResponseCallback<T> {

    void onComplete(T response);

    void onFailure(RequestFailure.Reason reason);
}
