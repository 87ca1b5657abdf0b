/*
 * Stand-in for the Tapjoy SDK (com.tapjoy; not served by Maven Central). Only the members the Lorlevik
 * Tapjoy adapter calls. Connecting succeeds; every placement request answers that no content is available.
 */
package com.tapjoy;

/**
 * A request error.
 */
public class TJError {
    public final int code;
    public final String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
