/*
 * Stand-in for the Tapjoy SDK (com.tapjoy; not served by Maven Central). Only the members the Lorlevik
 * Tapjoy adapter calls. Connecting succeeds; every placement request answers that no content is available.
 */
package com.tapjoy;

/**
 * Result of a connect.
 */
public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
