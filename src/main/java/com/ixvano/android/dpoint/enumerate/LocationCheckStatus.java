package com.ixvano.android.dpoint.enumerate;

/**
 * Progress of the location permission check on the permission screen.
 */
public enum LocationCheckStatus {
    /** not yet asked */
    NOT_CHECKED,
    /** asked */
    CHECK_FINISHED;
}
