package com.zalrotix.api.__.callback;

import com.zalrotix.api.__.network.RequestFailure;
import com.zalrotix.api.request.Callback;
import com.zalrotix.api.request.RequestError;

/**
 * Reports request results to the app's {@link Callback}.
 */
public final class Callbacks {

    private Callbacks() {
    }

    public static <T> void notifySuccess(Callback<T> callback, T result) {
        callback.onComplete(result);
    }

    public static <T> void notifyError(Callback<T> callback, RequestError error) {
        callback.onError(error);
    }

    /**
     * Maps a failure reason to the app-facing error.
     */
    public static RequestError toRequestError(RequestFailure.Reason reason) {
        if (reason == null) {
            return RequestError.UNKNOWN;
        }
        switch (reason) {
            case INVALID_REQUEST:
                return RequestError.INVALID_REQUEST;
            case NETWORK:
                return RequestError.NETWORK_ERROR;
            case AUTHENTICATION:
                return RequestError.AUTHENTICATION_FAILED;
            case SERVER:
                return RequestError.SERVER_ERROR;
            default:
                return RequestError.UNKNOWN;
        }
    }
}
