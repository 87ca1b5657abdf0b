package com.ixvano.android.dpoint.enumerate;

/**
 * Load state of an ad slot in a list.
 */
public enum AdLoadStatus {
    /** not requested */
    LOAD_STATUS_NONE,
    /** loading */
    LOAD_STATUS_LOADING,
    /** loaded */
    LOAD_STATUS_SUCCESS,
    /** no ad */
    LOAD_STATUS_FAIL;
}
