/*
 * Stand-in for the FIVE ad SDK, under the obfuscated package r3 its callers name (not served by Maven Central).
 * Only the members the Lorlevik FIVE adapter calls. Every load answers a no-fill error.
 */
package r3;

/**
 * Load result.
 */
public interface h_2 {
    void onFiveAdLoad(g_2 ad);

    void onFiveAdLoadError(g_2 ad, e_2 error);
}
