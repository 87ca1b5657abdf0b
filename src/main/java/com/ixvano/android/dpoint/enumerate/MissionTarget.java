package com.ixvano.android.dpoint.enumerate;

/**
 * Whether a shopping stamp mission targets the user.
 */
public enum MissionTarget {
    /** target of the stamp mission */
    TARGET_SHOPPING_STAMP,
    /** not a target */
    NOT_TARGET;
}
