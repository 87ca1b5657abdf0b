package com.ixvano.android.marketingsdk;

/**
 * Log settings of the marketing SDK.
 */
public final class LogConfig {

    /**
     * Log tag of the marketing SDK, the same name {@code app.mission.Logger} puts before its tags.
     */
    public static final String TAG = "marketing-sdk";

    private LogConfig() {
    }
}
