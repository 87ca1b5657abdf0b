/*
 * Bridges the advertising-ID lookup to the stamp reward request: both outcomes call
 * StampRewardTask.sendRequest with the stored task, passing the fetched ID or an empty string.
 */
package app.mission;

/**
 * Listener class for {@link AdvertisingIdFetcher}
 */
public final class StampAdIdListener implements AdvertisingIdFetcher.AdIdListener {

    /**
     * {@link StampRewardTask}
     */
    public final StampRewardTask onFailure;

    public StampAdIdListener(final StampRewardTask rewardTask) {
        onFailure = rewardTask;
    }

    @Override
    public void onNoAdId() {
        Logger.logDebug("n0", "get AdvertisingId failed");
        StampRewardTask.sendRequest(onFailure, "");
    }

    @Override
    public void onAdId(final String adId) {
        Logger.logDebug("n0", "adId = " + adId);
        StampRewardTask.sendRequest(onFailure, adId);
    }

}
