package com.ixvano.android.dpoint.enumerate;

/**
 * Whether the beginner mission targets the user.
 */
public enum BeginnerMissionTarget {
    /** target of the beginner mission */
    BEGINNER_MISSION_TARGET,
    /** not a target */
    NOT_TARGET;
}
