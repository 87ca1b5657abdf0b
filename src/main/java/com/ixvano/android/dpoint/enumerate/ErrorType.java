package com.ixvano.android.dpoint.enumerate;

/**
 * Errors a coupon screen can report to its observer.
 */
public enum ErrorType {
    /** no connection */
    NETWORK_ERROR,
    /** server error */
    SERVER_ERROR,
    /** coupon not found */
    NOT_FOUND,
    /** any other error */
    OTHER_ERROR;
}
