package com.zalrotix.api.request;

/**
 * Receives the result of a {@link Request}.
 *
 * @param <T> The result type.
 */
public interface Callback<T> {

    void onComplete(T result);

    void onError(RequestError error);
}
