/*
 * Stand-in for the IAB Open Measurement SDK (the Lorlevik SDK's partner build, packages adsession/media; not
 * served by any registry). Only the members the Lorlevik video session uses; nothing is measured.
 */
package adsession;

/**
 * OM SDK creative type of an ad session.
 */
public enum CreativeType {
    DEFINED_BY_JAVASCRIPT,
    HTML_DISPLAY,
    NATIVE_DISPLAY,
    VIDEO,
    AUDIO
}
