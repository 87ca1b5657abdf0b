package com.zalrotix.api;

/**
 * Called when {@link GeofencingSdk#sendLog(SendLogCallback)} has finished.
 */
public interface SendLogCallback {

    /**
     * @param result true when the logs were uploaded.
     */
    void onComplete(boolean result);
}
