/*
 * Stand-in for the IAB Open Measurement SDK (the Lorlevik SDK's partner build, packages adsession/media; not
 * served by any registry). Only the members the Lorlevik video session uses; nothing is measured.
 */
package media;

/**
 * OM SDK position of the ad in the content.
 */
public enum Position {
    PREROLL,
    MIDROLL,
    POSTROLL,
    STANDALONE
}
