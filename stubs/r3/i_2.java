/*
 * Stand-in for the FIVE ad SDK, under the obfuscated package r3 its callers name (not served by Maven Central).
 * Only the members the Lorlevik FIVE adapter calls. Every load answers a no-fill error.
 */
package r3;

/**
 * State of an ad.
 */
public enum i_2 {
    NOT_LOADED,
    LOADING,
    LOADED,
    SHOWING,
    CLOSED,
    ERROR;

    public int toInt() {
        return ordinal();
    }
}
