package com.ixvano.android.dpoint.json.model;

/**
 * Announcement of the location-linked notification API
 */
public class LocationAnnouncementJsonModel extends AnnouncementJsonModel {

}
