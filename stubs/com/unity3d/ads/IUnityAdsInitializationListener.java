/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads; not served by Maven Central). Only the members the
 * Lorlevik Unity Ads adapter calls. Initializing succeeds; every load answers NO_FILL.
 */
package com.unity3d.ads;

/**
 * Initialization result.
 */
public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
