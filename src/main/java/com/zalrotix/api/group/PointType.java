package com.zalrotix.api.group;

/**
 * The kinds of points a page holds.
 */
public enum PointType {
    GPS,
    WIFI,
    IBEACON,
    TRACKR,
    UBIQUITOUS
}
