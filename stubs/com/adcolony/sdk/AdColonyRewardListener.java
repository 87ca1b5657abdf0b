/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk; not served by Maven Central). Only the members the
 * Lorlevik AdColony adapter calls. Interstitial requests are accepted and answered "not filled".
 */
package com.adcolony.sdk;

/**
 * Receives rewards.
 */
public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
