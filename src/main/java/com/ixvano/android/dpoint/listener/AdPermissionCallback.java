package com.ixvano.android.dpoint.listener;

import com.ixvano.android.dpoint.enumerate.ApiErrorType;

/**
 * Result of an ad-permission update request (AdPermissionUpdateService).
 */
public interface AdPermissionCallback {

    /** The server accepted the update. */
    void onSuccess();

    /**
     * The update failed.
     *
     * @param apiError the error: the API's result code, or CONNECTION_ERROR / OTHER_ERROR
     */
    void onError(ApiErrorType apiError);
}
