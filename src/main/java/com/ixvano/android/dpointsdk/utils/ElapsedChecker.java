package com.ixvano.android.dpointsdk.utils;

import session.UserSession;

/**
 * Tells whether the card screen stayed paused longer than the host's screen pause timeout
 * ({@code LocalSettingData}), so it closes on resume.
 */
public class ElapsedChecker {

    private final long pauseTime;

    /**
     * @param pauseTime wall-clock time of the last pause, 0 when the screen was never paused
     */
    public ElapsedChecker(long pauseTime) {
        this.pauseTime = pauseTime;
    }

    /**
     * @return true when the screen was paused and the timeout (if any) has passed since then
     */
    public boolean isElapsed() {
        if (pauseTime <= 0) {
            return false;
        }
        UserSession session = UserSession.getInstance();
        long timeout = session != null ? session.getScreenPauseTimeoutInterval() : 0;
        if (timeout <= 0) {
            return false;
        }
        return System.currentTimeMillis() - pauseTime >= timeout;
    }
}
