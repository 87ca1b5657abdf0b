/*
 * Stand-in for the Tapjoy SDK (com.tapjoy; not served by Maven Central). Only the members the Lorlevik
 * Tapjoy adapter calls. Connecting succeeds; every placement request answers that no content is available.
 */
package com.tapjoy;

/**
 * A purchase or reward request raised by content.
 */
public interface TJActionRequest {
    String getRequestId();
}
