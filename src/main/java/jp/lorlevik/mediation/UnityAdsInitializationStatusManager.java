package jp.lorlevik.mediation;

import com.unity3d.ads.UnityAds;

/**
 * Process-wide Unity Ads initialization state, shared by all Unity Ads adapter instances so the SDK is
 * initialized once.
 */
class UnityAdsInitializationStatusManager {

    enum Status {
        NOT_INITIALIZED,
        INITIALIZING,
        INITIALIZED,
        FAILED
    }

    private static final UnityAdsInitializationStatusManager sInstance = new UnityAdsInitializationStatusManager();

    private Status status = Status.NOT_INITIALIZED;
    private UnityAds.UnityAdsInitializationError error;

    static UnityAdsInitializationStatusManager getInstance() {
        return sInstance;
    }

    synchronized Status getStatus() {
        return status;
    }

    synchronized void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Keeps the error of a failed initialization for the loads that come after it.
     */
    synchronized void setError(UnityAds.UnityAdsInitializationError error) {
        this.error = error;
    }

    /**
     * The kept initialization error as text, e.g. "INTERNAL_ERROR"; "null" when none was kept.
     */
    synchronized String getErrorString() {
        return String.valueOf(error);
    }
}
