package com.ixvano.android.dpoint.enumerate;

/**
 * Errors an API call can show in a dialog.
 */
public enum DialogErrorType {
    /** bad request parameter */
    REQUEST_PARAM_ERROR,
    /** server error */
    API_SYSTEM_ERROR,
    /** any other error */
    OTHER_ERROR;
}
