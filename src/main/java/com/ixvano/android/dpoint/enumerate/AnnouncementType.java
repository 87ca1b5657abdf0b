package com.ixvano.android.dpoint.enumerate;

/**
 * Kind of an item in the announcement list.
 */
public enum AnnouncementType {
    /** announcement from the server */
    ANNOUNCEMENT,
    /** remote push message */
    REMOTE_PUSH,
    /** local push from a geofence */
    GEO_FENCING_PUSH;
}
