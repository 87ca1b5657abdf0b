/*
 * Stand-in for the IAB Open Measurement SDK (the Lorlevik SDK's partner build, packages adsession/media; not
 * served by any registry). Only the members the Lorlevik video session uses; nothing is measured.
 */
package adsession;

/**
 * OM SDK who reports the events.
 */
public enum Owner {
    NATIVE,
    JAVASCRIPT,
    NONE
}
