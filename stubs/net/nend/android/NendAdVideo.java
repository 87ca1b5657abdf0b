/*
 * Stand-in for the nend SDK (net.nend.android; not served by Maven Central). Only the members the Lorlevik
 * nend adapter calls. Every load answers 204 (no ad).
 */
package net.nend.android;

/**
 * A nend video ad.
 */
public interface NendAdVideo {
    boolean isLoaded();
}
