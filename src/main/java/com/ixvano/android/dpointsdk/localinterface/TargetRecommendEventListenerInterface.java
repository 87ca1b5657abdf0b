/*
 * This listener is stored in the settings by the builder; each method takes a key and a token, one
 * for control history and one for display history.
 */
package com.ixvano.android.dpointsdk.localinterface;

public interface TargetRecommendEventListenerInterface {
    void sendUserControlHistory(String key, String token);
    void sendUserDisplayHistory(String key, String token);
}
