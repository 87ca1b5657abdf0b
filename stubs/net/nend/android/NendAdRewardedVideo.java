/*
 * Stand-in for the nend SDK (net.nend.android; not served by Maven Central). Only the members the Lorlevik
 * nend adapter calls. Every load answers 204 (no ad).
 */
package net.nend.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A rewarded video for one spot.
 */
public class NendAdRewardedVideo implements NendAdVideo {
    private final int spotId;
    private final String apiKey;
    private NendAdRewardedListener listener;
    private NendAdUserFeature userFeature;

    public NendAdRewardedVideo(Context context, int spotId, String apiKey) {
        this.spotId = spotId;
        this.apiKey = apiKey;
    }

    public void setAdListener(NendAdRewardedListener listener) {
        this.listener = listener;
    }

    public void setUserFeature(NendAdUserFeature userFeature) {
        this.userFeature = userFeature;
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailedToLoad(NendAdRewardedVideo.this, 204);
                }
            }
        });
    }

    /** Nothing is loaded, so this reports a play failure. */
    public void showAd(Activity activity) {
        if (listener != null) {
            listener.onFailedToPlay(this);
        }
    }
}
