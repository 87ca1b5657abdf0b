package com.ixvano.android.dpoint.ad;

import androidx.annotation.NonNull;

import com.ixvano.android.dpoint.enumerate.AdLoadStatus;
import com.ixvano.android.dpoint.enumerate.AdPlacement;

import java.util.EnumMap;
import java.util.Map;

/**
 * The app's native ads, one {@link AdHolder} per placement. The ad network behind the loads is not
 * part of this build: a load ends at once with no fill (status FAIL, no view).
 */
public final class AdManager {

    private static final AdManager INSTANCE = new AdManager();
    /** Message of a load that got no ad. */
    static final String NO_FILL = "no fill";

    private final Map<AdPlacement, AdHolder> holders = new EnumMap<>(AdPlacement.class);

    private AdManager() {
    }

    /** @return the one instance */
    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param placement a placement
     * @return its ad; a placement not loaded yet is LOADING until {@link #loadAd} ends
     */
    @NonNull
    public synchronized AdHolder getAdHolder(@NonNull final AdPlacement placement) {
        AdHolder holder = holders.get(placement);
        if (holder == null) {
            holder = new AdHolder(placement);
            holder.setLoaded(AdLoadStatus.LOAD_STATUS_LOADING, null);
            holders.put(placement, holder);
        }
        return holder;
    }

    /**
     * Loads the ad of a placement and tells the callback how it ended.
     *
     * @param placement the placement
     * @param callback  told of the end of the load
     */
    public void loadAd(@NonNull final AdPlacement placement, @NonNull final AdLoadCallback callback) {
        final AdHolder holder;
        synchronized (this) {
            holder = getAdHolder(placement);
            holder.setLoaded(AdLoadStatus.LOAD_STATUS_FAIL, null);
        }
        callback.onLoadFinished(holder, NO_FILL, null);
    }
}
