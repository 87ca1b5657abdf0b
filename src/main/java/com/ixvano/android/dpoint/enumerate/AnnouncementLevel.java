package com.ixvano.android.dpoint.enumerate;

/**
 * Level of an announcement; LOCATION ones come from a geofence.
 */
public enum AnnouncementLevel {
    /** ordinary announcement */
    NORMAL,
    /** location announcement */
    LOCATION;
}
