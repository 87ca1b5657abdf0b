/*
 * Stand-in for the maio SDK v1 API (its obfuscated names under jp.obvanex.sdk.android; not served by Maven
 * Central). Only the members the Lorlevik maio adapter calls; b_2 runs on the tree's maio v2 rewarded API.
 */
package jp.obvanex.sdk.android;

/**
 * SDK events (MaioAdsListenerInterface), each for a zone.
 */
public interface e_2 {
    void onInitialized();

    void onChangedCanShow(String zoneId, boolean newValue);

    void onFailed(a_2 reason, String zoneId);

    void onOpenAd(String zoneId);

    void onStartedAd(String zoneId);

    void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId);

    void onClickedAd(String zoneId);

    void onClosedAd(String zoneId);
}
