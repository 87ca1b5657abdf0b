/*
 * Shares one AdColony setup among all rewarded video adapter instances in the process. AdColony
 * takes one interstitial listener per request and one global reward listener, so the manager
 * installs its own global listeners and dispatches each event by zone id to the adapter listener
 * in mListeners. reconfigureIfNeeded calls AdColony.configure only when the zone list or targeting
 * has changed. addListener registers a zone and makes sure the global reward listener is
 * installed, and load requests an interstitial with the global listener. Most SDK calls go through
 * IDependency, so they can be swapped out.
 */
package jp.lorlevik.mediation;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikInternalLog;
import jp.lorlevik.fluctsdk.LorlevikUtils;

class LorlevikRewardedVideoAdColonyManager {
    private static final String KEY_ADCOLONY_APPOPTIONS_APP_ID = "app_id";
    /**
     * Sent as the GDPR consent string whenever the targeting marks the user as under the age of
     * consent.
     */
    private static final String GDPR_TC_STRING = "0";
    /**
     * Created eagerly and bound to the static AdColony API; getInstance always returns this one
     * object.
     */
    private static final LorlevikRewardedVideoAdColonyManager sInstance = newInstance();
    private static final String TAG = "LorlevikRewardedVideoAdColonyManager";
    /**
     * Holds one listener per zone id. Registering a zone again replaces the earlier listener, so
     * two adapters on the same zone send all events to the newer one.
     */
    final Map<String, IListener> mListeners = new HashMap<>();
    /**
     * Passed to every requestInterstitial call. Each callback looks up the adapter by the ad's
     * zone id, and the event is dropped without notice when no adapter is registered for that
     * zone.
     */
    final AdColonyInterstitialListener mGlobalInterstitialListener = new AdColonyInterstitialListener() {
        @Override
        public void onClicked(final AdColonyInterstitial ad) {
            super.onClicked(ad);

            execWithListenerIfExists(ad.getZoneID(), new IListenerTask() {
                @Override
                public void exec(IListener listener) {
                    listener.onClicked();
                }
            });
        }

        @Override
        public void onClosed(final AdColonyInterstitial ad) {
            super.onClosed(ad);

            execWithListenerIfExists(ad.getZoneID(), new IListenerTask() {
                @Override
                public void exec(IListener listener) {
                    listener.onClosed();
                }
            });
        }

        @Override
        public void onExpiring(final AdColonyInterstitial ad) {
            super.onExpiring(ad);

            execWithListenerIfExists(ad.getZoneID(), new IListenerTask() {
                @Override
                public void exec(IListener listener) {
                    listener.onExpiring();
                }
            });
        }

        @Override
        public void onOpened(final AdColonyInterstitial ad) {
            super.onOpened(ad);

            execWithListenerIfExists(ad.getZoneID(), new IListenerTask() {
                @Override
                public void exec(IListener listener) {
                    listener.onOpened();
                }
            });
        }

        @Override
        public void onRequestFilled(final AdColonyInterstitial ad) {
            execWithListenerIfExists(ad.getZoneID(), new IListenerTask() {
                @Override
                public void exec(IListener listener) {
                    listener.onRequestFilled(ad);
                }
            });
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            super.onRequestNotFilled(zone);

            execWithListenerIfExists(zone.getZoneID(), new IListenerTask() {
                @Override
                public void exec(IListener listener) {
                    listener.onRequestNotFilled();
                }
            });
        }
    };
    /**
     * AdColony's configure has only one global reward listener.
     * There is a listener in each lorlevik's interstitial.
     * So prepare this global listener.
     * When AdColony calls this,
     * This class call each interstitial's listener by 'zoneId' that calls in interstitial's reward listener.
     */
    final AdColonyRewardListener mGlobalRewardListener = new AdColonyRewardListener() {
        @Override
        public void onReward(final AdColonyReward reward) {
            // Failed rewards stop here, so adapters see only granted rewards.
            if (reward.success()) {
                execWithListenerIfExists(reward.getZoneID(), new IListenerTask() {
                    @Override
                    public void exec(IListener listener) {
                        listener.onReward();
                    }
                });
            }
        }
    };
    /**
     * Null until the first configure, which guarantees that the first reconfigureIfNeeded call
     * configures.
     */
    @Nullable
    private String[] mLastConfiguredAllZoneIds = null;
    @Nullable
    private LorlevikAdRequestTargeting mLastConfiguredTargeting = null;
    private final IDependency deps;

    private LorlevikRewardedVideoAdColonyManager(IDependency dependency) {
        this.deps = dependency;
    }

    static LorlevikRewardedVideoAdColonyManager getInstance() {
        return sInstance;
    }

    private static LorlevikRewardedVideoAdColonyManager newInstance() {
        return newInstance(new IDependency() {

            @Override
            public boolean configureAdColony(Activity activity, AdColonyAppOptions options, String appId, String[] allZoneIds) {
                return AdColony.configure(activity, options, appId, allZoneIds);
            }

            @Override
            public boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions adOptions) {
                return AdColony.requestInterstitial(zoneId, listener, adOptions);
            }

            @Override
            public AdColonyRewardListener getRewardListener() {
                return AdColony.getRewardListener();
            }

            @Override
            public boolean setRewardListener(AdColonyRewardListener listener) {
                return AdColony.setRewardListener(listener);
            }
        });
    }

    /**
     * Returns whether a listener was found; the callers in this class ignore the result.
     */
    private boolean execWithListenerIfExists(String zoneId, IListenerTask task) {
        if (mListeners.containsKey(zoneId)) {
            IListener listener = mListeners.get(zoneId);
            task.exec(listener);
            return true;
        }
        return false;
    }

    boolean addListener(String zoneId, IListener listener) {
        // The map entry is written before the reward listener is touched, so the zone stays
        // registered even when setting the reward listener fails.
        mListeners.put(zoneId, listener);

        AdColonyRewardListener currentListener = deps.getRewardListener();

        // A reference comparison: any other reward listener is replaced so rewards reach
        // mGlobalRewardListener. When it is already installed, nothing is called and the result is
        // true.
        if (currentListener != mGlobalRewardListener) {

            if (currentListener != null)
                LorlevikInternalLog.w(TAG, "Different `AdColony::getRewardListener` was detected. Will be overwritten.");

            // Its result becomes addListener's result, and the adapter treats false as a
            // configuration failure.
            return deps.setRewardListener(mGlobalRewardListener);
        }

        return true;
    }

    AdColonyAppOptions createConfiguredAppOptions(boolean testMode, @Nullable LorlevikAdRequestTargeting targeting) {
        // Test mode is always set; with null targeting, nothing else is added.
        AdColonyAppOptions appOptions = createEmptyAppOptions()
                .setTestModeEnabled(testMode);

        if (targeting != null) {
            // The hashed user id is the only user identifier passed on.
            appOptions = appOptions.setUserID(targeting.getHashedUserId());

            /**
             * GDPR
             */

            if (targeting.isUnderAgeOfConsent()) {
                // GDPR is marked required and given the fixed consent string.
                appOptions = appOptions
                        .setPrivacyFrameworkRequired("GDPR", true)
                        .setPrivacyConsentString("GDPR", GDPR_TC_STRING);
            }

            /**
             * COPPA
             */

            if (targeting.isChildDirectedTreatmentRequired()) {
                // COPPA is only flagged as required, with no consent string.
                appOptions = appOptions
                        .setPrivacyFrameworkRequired("COPPA", true);
            }
        }

        return appOptions;
    }

    AdColonyAppOptions createEmptyAppOptions() {
        return new AdColonyAppOptions();
    }

    Object getCurrentConfiguredAppId() {
        // Reads straight from AdColony rather than through deps; reconfigureIfNeeded uses it only
        // to explain a failed configure.
        return AdColony.getAppOptions().getOption(KEY_ADCOLONY_APPOPTIONS_APP_ID);
    }

    boolean load(String zoneId, AdColonyAdOptions adColonyAdOptions) {
        // All zones share mGlobalInterstitialListener, and the boolean goes straight back to the
        // adapter.
        return deps.requestInterstitial(zoneId, mGlobalInterstitialListener, adColonyAdOptions);
    }

    void reconfigureIfNeeded(String appId, String[] allZoneIds, Activity activity,
                              Boolean debugMode, Boolean testMode,
                              LorlevikAdRequestTargeting targeting) {

        /**
         * AdColony#configure takes all zone ids at once.
         * This class reconfigures when these parameters are not same as last configured ones.
         */

        boolean inputAllZoneIdsIsSameToLastConfigured = mLastConfiguredAllZoneIds != null &&
                Arrays.equals(allZoneIds, mLastConfiguredAllZoneIds);

        // Targeting is compared with LorlevikUtils.objectsEquals against the value recorded by the
        // last call.
        boolean inputTargetingIsSameToLastConfigured = LorlevikUtils.objectsEquals(mLastConfiguredTargeting, targeting);

        // Both must match to skip. Zone lists are compared element by element and in order, so
        // {"z1","z2"} differs from {"z2","z1"} and triggers a reconfigure.
        if (inputAllZoneIdsIsSameToLastConfigured && inputTargetingIsSameToLastConfigured) {

            if (debugMode)
                LorlevikInternalLog.d(TAG, "AllZoneIds and Targeting are same. Do nothing.");

            return;
        }

        AdColonyAppOptions appOptions = createConfiguredAppOptions(testMode, targeting);

        // configure receives the full zone list and the privacy and test options in a single call.
        boolean success = deps.configureAdColony(activity, appOptions, appId, allZoneIds);

        if (!success) {
            // On failure, a warning appears only when AdColony holds a different app id; appId
            // must not be null here.
            Object configuredAppId = getCurrentConfiguredAppId();
            if (!appId.equals(configuredAppId))
                LorlevikInternalLog.w(TAG, "`AdColony::configure` was failed. Different app_id detected: " + configuredAppId);
        }

        // Recorded even when configure failed, so the same zone list and targeting will not cause
        // another configure attempt.
        mLastConfiguredAllZoneIds = allZoneIds;
        mLastConfiguredTargeting = targeting;
    }

    /**
     * Builds a manager around any IDependency; the private no-argument newInstance binds it to
     * AdColony.
     */
    static LorlevikRewardedVideoAdColonyManager newInstance(IDependency dependency) {
        return new LorlevikRewardedVideoAdColonyManager(dependency);
    }

    /**
     * Wraps the AdColony calls the manager makes for configuring, requesting and reading or
     * setting the reward listener.
     */
    interface IDependency {

        boolean configureAdColony(Activity activity, AdColonyAppOptions appOptions, String appId, String[] allZoneIds);

        boolean requestInterstitial(String zoneId, AdColonyInterstitialListener mGlobalInterstitialListener, AdColonyAdOptions adColonyAdOptions);

        AdColonyRewardListener getRewardListener();

        boolean setRewardListener(AdColonyRewardListener mGlobalRewardListener);
    }

    /**
     * The per-zone callbacks an adapter receives: one for each forwarded interstitial event, plus
     * onReward for a granted reward.
     */
    interface IListener {
        void onRequestFilled(AdColonyInterstitial ad);

        void onRequestNotFilled();

        void onOpened();

        void onExpiring();

        void onClosed();

        void onClicked();

        void onReward();
    }

    private interface IListenerTask {
        void exec(IListener listener);
    }
}
