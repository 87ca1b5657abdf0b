package com.ixvano.android.dpointsdk.core;

import java.util.HashSet;
import java.util.Set;

/**
 * Which recommended deals have been shown to the user: a deal counts as shown when its page is
 * selected while the recommend display is not paused (the screen showing it is in front).
 */
public final class RecommendDisplayManager {

    private static final RecommendDisplayManager INSTANCE = new RecommendDisplayManager();

    private final Set<String> displayedIds = new HashSet<>();
    private boolean paused;

    private RecommendDisplayManager() {
    }

    /** @return the one instance */
    public static RecommendDisplayManager getInstance() {
        return INSTANCE;
    }

    /** @param paused whether the recommend display is paused (its screen is not in front) */
    public synchronized void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** @return whether the recommend display is paused */
    public synchronized boolean isPaused() {
        return paused;
    }

    /**
     * Counts a deal as shown, unless the display is paused.
     *
     * @param dealId the deal's id; null is not counted
     * @return whether it was counted for the first time
     */
    public synchronized boolean onDisplayed(String dealId) {
        return !paused && dealId != null && displayedIds.add(dealId);
    }
}
