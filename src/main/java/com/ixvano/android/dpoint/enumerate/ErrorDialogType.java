package com.ixvano.android.dpoint.enumerate;

/**
 * Errors the message list can show in a dialog.
 */
public enum ErrorDialogType {
    /** bad request parameter */
    REQUEST_PARAM_ERROR,
    /** server error */
    API_SYSTEM_ERROR,
    /** any other error */
    OTHER_ERROR;
}
