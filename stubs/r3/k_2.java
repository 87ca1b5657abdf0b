/*
 * Stand-in for the FIVE ad SDK, under the obfuscated package r3 its callers name (not served by Maven Central).
 * Only the members the Lorlevik FIVE adapter calls. Every load answers a no-fill error.
 */
package r3;

/**
 * Events of a shown ad.
 */
public interface k_2 {
    void onFiveAdClick(g_2 ad);

    void onFiveAdClose(g_2 ad);

    void onFiveAdStart(g_2 ad);

    void onFiveAdPause(g_2 ad);

    void onFiveAdResume(g_2 ad);

    void onFiveAdViewThrough(g_2 ad);

    void onFiveAdReplay(g_2 ad);

    void onFiveAdImpression(g_2 ad);

    void onFiveAdStall(g_2 ad);

    void onFiveAdRecover(g_2 ad);

    void onFiveAdViewError(g_2 ad, e_2 error);
}
