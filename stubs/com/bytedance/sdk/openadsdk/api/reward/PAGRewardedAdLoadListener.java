/*
 * Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk; not served by Maven Central). Only the members the
 * Lorlevik Pangle adapter calls. Initializing succeeds; every rewarded load answers no fill (20001).
 */
package com.bytedance.sdk.openadsdk.api.reward;

/**
 * Load result of a rewarded ad.
 */
public interface PAGRewardedAdLoadListener {
    void onError(int code, String message);

    void onAdLoaded(PAGRewardedAd ad);
}
