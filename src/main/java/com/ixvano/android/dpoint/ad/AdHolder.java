package com.ixvano.android.dpoint.ad;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.enumerate.AdLoadStatus;
import com.ixvano.android.dpoint.enumerate.AdPlacement;

/**
 * The ad of one placement: its load status and, once loaded, its view.
 */
public class AdHolder {

    private final AdPlacement placement;
    private AdLoadStatus loadStatus = AdLoadStatus.LOAD_STATUS_NONE;
    private RelativeLayout adView;

    /**
     * @param placement where the ad is shown
     */
    public AdHolder(@NonNull final AdPlacement placement) {
        this.placement = placement;
    }

    /** @return where the ad is shown */
    @NonNull
    public AdPlacement getPlacement() {
        return placement;
    }

    /** @return the load status */
    @NonNull
    public AdLoadStatus getLoadStatus() {
        return loadStatus;
    }

    /** @return the ad's view once loaded, or null */
    @Nullable
    public RelativeLayout getAdView() {
        return adView;
    }

    void setLoaded(@NonNull final AdLoadStatus status, @Nullable final RelativeLayout view) {
        loadStatus = status;
        adView = view;
    }
}
