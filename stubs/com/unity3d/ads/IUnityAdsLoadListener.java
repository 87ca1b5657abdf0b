/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads; not served by Maven Central). Only the members the
 * Lorlevik Unity Ads adapter calls. Initializing succeeds; every load answers NO_FILL.
 */
package com.unity3d.ads;

/**
 * Load result.
 */
public interface IUnityAdsLoadListener {
    void onUnityAdsAdLoaded(String placementId);

    void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message);
}
