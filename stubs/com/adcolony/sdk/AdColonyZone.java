/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk; not served by Maven Central). Only the members the
 * Lorlevik AdColony adapter calls. Interstitial requests are accepted and answered "not filled".
 */
package com.adcolony.sdk;

/**
 * An AdColony zone.
 */
public class AdColonyZone {
    private final String zoneId;

    AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneID() {
        return zoneId;
    }
}
