package com.ixvano.android.dpoint.enumerate;

/**
 * Status of the beginner mission list.
 */
public enum MissionStatus {
    /** no mission done */
    START,
    /** some done */
    ONGOING,
    /** all done */
    MISSION_STATUS_COMPLETE,
    /** data could not be read */
    MISSION_STATUS_DATA_ERROR;
}
