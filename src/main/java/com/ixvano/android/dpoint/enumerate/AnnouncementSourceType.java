package com.ixvano.android.dpoint.enumerate;

/**
 * Source type of an announcement; LOCATION ones come from a geofence.
 */
public enum AnnouncementSourceType {
    /** server announcement */
    ANNOUNCEMENT,
    /** location announcement */
    LOCATION;
}
