/*
 * Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk; not served by Maven Central). Only the members the
 * Lorlevik Pangle adapter calls. Initializing succeeds; every rewarded load answers no fill (20001).
 */
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

/**
 * A rewarded ad. The stand-in never loads one.
 */
public abstract class PAGRewardedAd {

    /** Answers on the main thread: 20001 (no fill) once the SDK is initialized, 4000 before. */
    public static void loadAd(final String placementId, PAGRewardedRequest request,
                              final PAGRewardedAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!PAGSdk.isInitSuccess()) {
                    listener.onError(4000, "SDK not initialized");
                } else {
                    listener.onError(20001, "No ad fill for " + placementId);
                }
            }
        });
    }

    public abstract void setAdInteractionListener(PAGRewardedAdInteractionListener listener);

    public abstract void show(Activity activity);
}
