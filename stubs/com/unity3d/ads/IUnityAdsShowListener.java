/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads; not served by Maven Central). Only the members the
 * Lorlevik Unity Ads adapter calls. Initializing succeeds; every load answers NO_FILL.
 */
package com.unity3d.ads;

/**
 * Show events.
 */
public interface IUnityAdsShowListener {
    void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message);

    void onUnityAdsShowStart(String placementId);

    void onUnityAdsShowClick(String placementId);

    void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state);
}
