/*
 * Stand-in for the maio SDK v1 API (its obfuscated names under jp.obvanex.sdk.android; not served by Maven
 * Central). Only the members the Lorlevik maio adapter calls. The stand-in serves no zone: initializing
 * succeeds and no zone ever becomes showable.
 */
package jp.obvanex.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * SDK entry points (MaioAds): G = setAdTestMode, A = init, v = SDK version, n = canShow, H = show.
 */
public final class b_2 {
    private static boolean testMode;
    private static e_2 listener;
    private static String mediaId;

    private b_2() {
    }

    public static void G(boolean adTestMode) {
        testMode = adTestMode;
    }

    /** Initializes for the media; the listener hears onInitialized (or INVALID_ARGUMENT) on the main thread. */
    public static void A(Activity activity, final String media, final e_2 callback) {
        listener = callback;
        mediaId = media;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (media == null || media.isEmpty()) {
                    callback.onFailed(a_2.INVALID_ARGUMENT, "");
                } else {
                    callback.onInitialized();
                }
            }
        });
    }

    public static String v() {
        return "1.1.16";
    }

    /** No zone has an ad ready. */
    public static boolean n(String zoneId) {
        return false;
    }

    /** Nothing can be shown: the listener hears AD_STOCK_OUT for the zone. */
    public static void H(String zoneId) {
        if (listener != null) {
            listener.onFailed(a_2.AD_STOCK_OUT, zoneId);
        }
    }
}
