/*
 * Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk; not served by Maven Central). Only the members the
 * Lorlevik Pangle adapter calls. Initializing succeeds; every rewarded load answers no fill (20001).
 */
package com.bytedance.sdk.openadsdk.api.reward;

/**
 * Events of a shown rewarded ad.
 */
public interface PAGRewardedAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();

    void onUserEarnedReward(PAGRewardItem item);

    void onUserEarnedRewardFail(int code, String message);
}
