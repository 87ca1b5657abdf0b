/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk; not served by Maven Central). Only the members the
 * Lorlevik AdColony adapter calls. Interstitial requests are accepted and answered "not filled".
 */
package com.adcolony.sdk;

/**
 * A reward result for a zone.
 */
public class AdColonyReward {
    private final String zoneId;
    private final boolean success;

    AdColonyReward(String zoneId, boolean success) {
        this.zoneId = zoneId;
        this.success = success;
    }

    public boolean success() {
        return success;
    }

    public String getZoneID() {
        return zoneId;
    }
}
