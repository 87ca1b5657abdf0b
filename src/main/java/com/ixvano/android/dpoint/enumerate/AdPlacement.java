package com.ixvano.android.dpoint.enumerate;

/**
 * Places in the app where an ad slot is shown.
 */
public enum AdPlacement {
    /** bottom of the message list */
    MESSAGE_LIST_BOTTOM;
}
