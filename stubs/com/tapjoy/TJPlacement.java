/*
 * Stand-in for the Tapjoy SDK (com.tapjoy; not served by Maven Central). Only the members the Lorlevik
 * Tapjoy adapter calls. Connecting succeeds; every placement request answers that no content is available.
 */
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

/**
 * One placement. A request answers onRequestSuccess with no content available.
 */
public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private String mediationName;
    private String adapterVersion;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void setMediationName(String mediationName) {
        this.mediationName = mediationName;
    }

    public void setAdapterVersion(String adapterVersion) {
        this.adapterVersion = adapterVersion;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void requestContent() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRequestSuccess(TJPlacement.this);
                }
            }
        });
    }

    public boolean isContentAvailable() {
        return false;
    }

    public boolean isContentReady() {
        return false;
    }

    /** Nothing to show: no content is ever available. */
    public void showContent() {
        if (listener != null) {
            listener.onRequestFailure(this, new TJError(-1, "No content available"));
        }
    }
}
