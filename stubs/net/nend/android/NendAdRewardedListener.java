/*
 * Stand-in for the nend SDK (net.nend.android; not served by Maven Central). Only the members the Lorlevik
 * nend adapter calls. Every load answers 204 (no ad).
 */
package net.nend.android;

/**
 * Rewarded video events.
 */
public interface NendAdRewardedListener {
    void onLoaded(NendAdVideo ad);

    void onFailedToLoad(NendAdVideo ad, int errorCode);

    void onFailedToPlay(NendAdVideo ad);

    void onShown(NendAdVideo ad);

    void onClosed(NendAdVideo ad);

    void onStarted(NendAdVideo ad);

    void onStopped(NendAdVideo ad);

    void onCompleted(NendAdVideo ad);

    void onAdClicked(NendAdVideo ad);

    void onInformationClicked(NendAdVideo ad);

    void onRewarded(NendAdVideo ad, NendAdRewardItem item);
}
