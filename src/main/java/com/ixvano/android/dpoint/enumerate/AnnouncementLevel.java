package com.ixvano.android.dpoint.enumerate;

/**
 * Level of an announcement; LOCATION ones come from a geofence.
 */
public enum AnnouncementLevel {
    /** An important announcement (shown with the level icon). */
    IMPORTANT,
    /** ordinary announcement */
    NORMAL,
    /** location announcement */
    LOCATION;
}
