/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk; not served by Maven Central). Only the members the
 * Lorlevik AdColony adapter calls. Interstitial requests are accepted and answered "not filled".
 */
package com.adcolony.sdk;

/**
 * Interstitial callbacks; all but onRequestFilled default to nothing.
 */
public abstract class AdColonyInterstitialListener {
    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    public void onOpened(AdColonyInterstitial ad) {
    }

    public void onClosed(AdColonyInterstitial ad) {
    }

    public void onClicked(AdColonyInterstitial ad) {
    }

    public void onExpiring(AdColonyInterstitial ad) {
    }
}
