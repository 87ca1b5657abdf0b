package com.ixvano.android.dpoint.helper;

import util.TargetRecommendCache;

/**
 * Drops the user's target recommend data held in memory, for when no points SDK (so no user) is
 * available to download it for.
 */
public final class DataResetHelper {

    private DataResetHelper() {
    }

    /**
     * Clears the cached app-launch modal contents.
     */
    public static void resetData() {
        TargetRecommendCache.getInstance().setTargetRecommendContents(null);
    }
}
