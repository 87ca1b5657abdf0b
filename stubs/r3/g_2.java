/*
 * Stand-in for the FIVE ad SDK, under the obfuscated package r3 its callers name (not served by Maven Central).
 * Only the members the Lorlevik FIVE adapter calls. Every load answers a no-fill error.
 */
package r3;

/**
 * A FIVE ad.
 */
public interface g_2 {
    String getSlotId();
}
