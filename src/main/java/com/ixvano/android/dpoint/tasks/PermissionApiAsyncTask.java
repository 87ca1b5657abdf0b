package com.ixvano.android.dpoint.tasks;

import android.content.Context;

import com.ixvano.android.dpoint.json.model.PermissionStatusJsonModel;

import http.HttpRequest;

/**
 * Gets the user's service permission statuses; the parsed {@link PermissionStatusJsonModel} is in
 * {@link #mParsedJson} and the result in {@link #mApiResultCode}.
 */
public class PermissionApiAsyncTask extends ApiAsyncTask {

    /** API path of the permission status get. */
    private static final String PATH_PERMISSION_GET = "/permission/status/get";

    /**
     * First attempt.
     *
     * @param context calling context
     */
    public PermissionApiAsyncTask(final Context context) {
        super(context, url(context, PATH_PERMISSION_GET), null, HttpRequest.Method.GET,
                PermissionStatusJsonModel.class, false, 0, true);
    }

    /**
     * Retry after an auth check.
     *
     * @param context    calling context
     * @param authStatus status reported by the auth check
     * @param authResult false when the auth check found no authenticated user
     */
    public PermissionApiAsyncTask(final Context context, final int authStatus, final boolean authResult) {
        super(context, url(context, PATH_PERMISSION_GET), null, HttpRequest.Method.GET,
                PermissionStatusJsonModel.class, true, authStatus, authResult);
    }
}
