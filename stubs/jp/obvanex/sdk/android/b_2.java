/*
 * Stand-in for the maio SDK v1 API (its obfuscated names under jp.obvanex.sdk.android; not served by Maven
 * Central). Only the members the Lorlevik maio adapter calls. It runs on the tree's maio v2 rewarded API
 * (jp.obvanex.sdk.android.v2.rewarded.Rewarded), whose core stand-in answers every load with NoFill.
 * The media's zones, which the maio server would name at init, are the setting (system property)
 * "maio.zones.<media id>": zone ids separated by commas.
 */
package jp.obvanex.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jp.obvanex.sdk.android.v2.errorcode.ErrorCode;
import jp.obvanex.sdk.android.v2.request.MaioRequest;
import jp.obvanex.sdk.android.v2.rewarddata.RewardData;
import jp.obvanex.sdk.android.v2.rewarded.IRewardedLoadCallback;
import jp.obvanex.sdk.android.v2.rewarded.IRewardedShowCallback;
import jp.obvanex.sdk.android.v2.rewarded.Rewarded;

/**
 * SDK entry points (MaioAds): G = setAdTestMode, A = init, v = SDK version, n = canShow, H = show.
 * After init each zone of the media is loaded (through v2 Rewarded), and so is a zone the first time canShow
 * asks for it; the result reaches the listener as onChangedCanShow or onFailed.
 */
public final class b_2 {
    private static boolean testMode;
    private static e_2 listener;
    private static Context context;
    private static final Map<String, Rewarded> loaded = new HashMap<>();
    private static final Set<String> loading = new HashSet<>();

    private b_2() {
    }

    public static void G(boolean adTestMode) {
        testMode = adTestMode;
    }

    /**
     * Initializes for the media; the listener hears onInitialized (or INVALID_ARGUMENT) on the main thread,
     * then the state of each of the media's zones.
     */
    public static void A(Activity activity, final String mediaId, final e_2 callback) {
        listener = callback;
        context = activity.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mediaId == null || mediaId.isEmpty()) {
                    callback.onFailed(a_2.INVALID_ARGUMENT, "");
                } else {
                    callback.onInitialized();
                    for (String zoneId : System.getProperty("maio.zones." + mediaId, "").split(",")) {
                        if (!zoneId.isEmpty() && loading.add(zoneId)) {
                            load(zoneId);
                        }
                    }
                }
            }
        });
    }

    public static String v() {
        return "1.1.16";
    }

    /** True when the zone has a loaded ad; otherwise starts loading it (once at a time) and answers false. */
    public static boolean n(String zoneId) {
        if (loaded.containsKey(zoneId)) {
            return true;
        }
        if (context != null && loading.add(zoneId)) {
            load(zoneId);
        }
        return false;
    }

    private static void load(final String zoneId) {
        Rewarded.load(new MaioRequest(zoneId, testMode, ""), context, new IRewardedLoadCallback() {
            @Override
            public void loaded(Rewarded rewarded) {
                loading.remove(zoneId);
                loaded.put(zoneId, rewarded);
                if (listener != null) {
                    listener.onChangedCanShow(zoneId, true);
                }
            }

            @Override
            public void failed(Rewarded rewarded, int errorCode) {
                loading.remove(zoneId);
                if (listener != null) {
                    listener.onFailed(errorCode == ErrorCode.NoFill.getValue() ? a_2.AD_STOCK_OUT : a_2.RESPONSE, zoneId);
                }
            }
        });
    }

    /** Shows the zone's loaded ad; without one the listener hears a VIDEO failure. */
    public static void H(final String zoneId) {
        Rewarded rewarded = loaded.remove(zoneId);
        if (rewarded == null) {
            if (listener != null) {
                listener.onFailed(a_2.VIDEO, zoneId);
            }
            return;
        }
        listener.onChangedCanShow(zoneId, false);
        rewarded.show(context, new IRewardedShowCallback() {
            @Override
            public void opened(Rewarded r) {
                listener.onOpenAd(zoneId);
                listener.onStartedAd(zoneId);
            }

            @Override
            public void clicked(Rewarded r) {
                listener.onClickedAd(zoneId);
            }

            @Override
            public void rewarded(Rewarded r, RewardData rewardData) {
                listener.onFinishedAd(0, false, 0, zoneId);
            }

            @Override
            public void closed(Rewarded r) {
                listener.onClosedAd(zoneId);
            }

            @Override
            public void failed(Rewarded r, int errorCode) {
                listener.onFailed(a_2.VIDEO, zoneId);
            }
        });
    }
}
