package com.zalrotix.api.request;

/**
 * A request to the geofencing server.
 *
 * @param <T> The result type.
 */
public interface Request<T> {

    /**
     * Runs the request in the background and reports to the callback.
     *
     * @param callback The callback.
     */
    void execute(Callback<T> callback);
}
