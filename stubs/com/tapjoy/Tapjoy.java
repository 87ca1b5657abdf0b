/*
 * Stand-in for the Tapjoy SDK (com.tapjoy; not served by Maven Central). Only the members the Lorlevik
 * Tapjoy adapter calls. Connecting succeeds; every placement request answers that no content is available.
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Tapjoy's static entry points.
 */
public final class Tapjoy {
    private static boolean debugEnabled;
    private static boolean limitedConnected;
    private static Activity activity;

    private Tapjoy() {
    }

    public static String getVersion() {
        return "13.0.1";
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isLimitedConnected() {
        return limitedConnected;
    }

    /** Accepted for a non-empty SDK key; the listener hears onConnectSuccess on the main thread. */
    public static boolean limitedConnect(Context context, String sdkKey, final TJConnectListener listener) {
        if (context == null || sdkKey == null || sdkKey.isEmpty()) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                limitedConnected = true;
                if (listener != null) {
                    listener.onConnectSuccess();
                }
            }
        });
        return true;
    }

    public static void setActivity(Activity current) {
        activity = current;
    }

    public static TJPlacement getLimitedPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }
}
