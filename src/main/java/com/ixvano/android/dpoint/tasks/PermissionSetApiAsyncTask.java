package com.ixvano.android.dpoint.tasks;

import android.content.Context;

import com.ixvano.android.dpoint.json.model.BaseMessageApiJsonModel;

import http.HttpRequest;

/**
 * Sets the user's service permission statuses: POSTs the JSON request body; the result is in
 * {@link #mApiResultCode}.
 */
public class PermissionSetApiAsyncTask extends ApiAsyncTask {

    /** API path of the permission status set. */
    private static final String PATH_PERMISSION_SET = "/permission/status/set";

    /**
     * First attempt.
     *
     * @param context calling context
     * @param body    request body (JSON)
     */
    public PermissionSetApiAsyncTask(final Context context, final String body) {
        super(context, url(context, PATH_PERMISSION_SET), body, HttpRequest.Method.POST,
                BaseMessageApiJsonModel.class, false, 0, true);
        mContentType = "application/json; charset=UTF-8";
    }

    /**
     * Retry after an auth check.
     *
     * @param context    calling context
     * @param body       request body (JSON)
     * @param authStatus status reported by the auth check
     * @param authResult false when the auth check found no authenticated user
     */
    public PermissionSetApiAsyncTask(final Context context, final String body, final int authStatus, final boolean authResult) {
        super(context, url(context, PATH_PERMISSION_SET), body, HttpRequest.Method.POST,
                BaseMessageApiJsonModel.class, true, authStatus, authResult);
        mContentType = "application/json; charset=UTF-8";
    }
}
