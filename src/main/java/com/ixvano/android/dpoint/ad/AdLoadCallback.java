package com.ixvano.android.dpoint.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.enumerate.AdPlacement;

import java.util.concurrent.CountDownLatch;

/**
 * Told how an ad load of {@link AdManager} ended.
 */
public interface AdLoadCallback {

    /**
     * @param placement the placement whose load was cancelled
     */
    void onLoadCancelled(@NonNull AdPlacement placement);

    /**
     * @param holder         the ad, with its final load status
     * @param invalidMessage why no ad is shown, or null
     * @param latch          counted down by the waiter of the load, or null
     */
    void onLoadFinished(@NonNull AdHolder holder, @Nullable String invalidMessage, @Nullable CountDownLatch latch);
}
