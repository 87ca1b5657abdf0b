/*
 * Stand-in for the IAB Open Measurement SDK (the Lorlevik SDK's partner build, packages adsession/media; not
 * served by any registry). Only the members the Lorlevik video session uses; nothing is measured.
 */
package adsession;

/**
 * OM SDK when the impression counts.
 */
public enum ImpressionType {
    DEFINED_BY_JAVASCRIPT,
    UNSPECIFIED,
    LOADED,
    BEGIN_TO_RENDER,
    ONE_PIXEL,
    VIEWABLE,
    AUDIBLE,
    OTHER
}
