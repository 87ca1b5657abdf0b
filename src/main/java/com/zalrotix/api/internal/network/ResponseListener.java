package com.zalrotix.api.internal.network;

/**
 * Receives the answer of a web request.
 *
 * @param <T> The answer type.
 */
public interface ResponseListener<T> {

    void onComplete(T response);

    void onFailure(NetworkRequest.Failure error);
}
