/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk; not served by Maven Central). Only the members the
 * Lorlevik AdColony adapter calls. Interstitial requests are accepted and answered "not filled".
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * AdColony's static entry points.
 */
public final class AdColony {
    private static AdColonyAppOptions appOptions = new AdColonyAppOptions();
    private static AdColonyRewardListener rewardListener;
    private static boolean configured;

    private AdColony() {
    }

    public static String getSDKVersion() {
        return "4.8.0";
    }

    /** Stores the options and app id; false without an activity or app id. */
    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        if (activity == null || appId == null || appId.isEmpty()) {
            return false;
        }
        appOptions = options != null ? options : new AdColonyAppOptions();
        appOptions.setOption("app_id", appId);
        configured = true;
        return true;
    }

    public static AdColonyAppOptions getAppOptions() {
        return appOptions;
    }

    /** Accepted once configured; the listener then hears onRequestNotFilled on the main thread. */
    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener,
                                              AdColonyAdOptions options) {
        if (!configured || zoneId == null || listener == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            }
        });
        return true;
    }

    public static AdColonyRewardListener getRewardListener() {
        return rewardListener;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }
}
