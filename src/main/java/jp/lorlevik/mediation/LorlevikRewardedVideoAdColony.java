/*
 * Wraps one AdColony rewarded video zone as a lorlevik rewarded video custom event. It turns load
 * and show into requests on the shared manager, and turns the manager's per-zone callbacks back
 * into lorlevik listener calls. The app id, this zone's id and the full zone list are read from
 * the setting map once, at construction. load lets the manager reconfigure AdColony, then
 * registers mInterstitialListener under the zone id, and only then requests an ad, so the fill
 * callback can reach this instance. show plays the AdColonyInterstitial received in
 * onRequestFilled, and failures in load and show go to the listener rather than being thrown.
 */
package jp.lorlevik.mediation;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;

import java.util.Map;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikInternalLog;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoCustomEvent;
import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty;

/**
 * Adapts AdColony rewarded video to the lorlevik custom event. adnetworkStatus moves NOT_LOADED ->
 * LOADING -> LOADED or NOT_DISPLAYABLE. NOT_DISPLAYABLE is terminal, so a failed or expired
 * instance is never reloaded and a new one is needed.
 */
public class LorlevikRewardedVideoAdColony extends LorlevikRewardedVideoCustomEvent {
    private static final String DELIMITER_ALL_ZONE_IDS_PROCESSED = ",";
    /**
     * The setting map carries the whole zone list under this key as one comma-joined string, for
     * example "z1,z2,z3", which splits into three ids.
     */
    private static final String KEY_ALL_ZONE_IDS_PROCESSED = "all_zone_ids_processed";
    private static final String NAME = "AdColony";
    private final IDependency deps;
    /**
     * Registered with the manager under mZoneId during load. The manager calls it only for events
     * whose zone id matches, and each method hands the event to the lorlevik listener with this
     * instance as the source.
     */
    final LorlevikRewardedVideoAdColonyManager.IListener mInterstitialListener = new LorlevikRewardedVideoAdColonyManager.IListener() {

        @Override
        public void onClicked() {
            listener.onClicked(LorlevikRewardedVideoAdColony.this);
        }

        @Override
        public void onClosed() {
            listener.onClosed(LorlevikRewardedVideoAdColony.this);
        }

        @Override
        public void onExpiring() {
            // The status becomes terminal before the failure is reported, so any later show call
            // fails with PRELOAD_NOT_COMPLETED instead of playing an expired ad.
            adnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            listener.onFailedToPlay(
                    LorlevikRewardedVideoAdColony.this,
                    LorlevikErrorCode.EXPIRED,
                    AdColonyErrorExt.EXPIRING.adnetworkError,
                    new ExtraCreativeInfoEmpty());
        }

        @Override
        public void onOpened() {
            // One AdColony open event yields two lorlevik callbacks, opened and then started.
            listener.onOpened(LorlevikRewardedVideoAdColony.this);
            listener.onStarted(LorlevikRewardedVideoAdColony.this);
        }

        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            // mAd is stored before the status becomes LOADED and before onLoaded fires, so a
            // listener that calls show from inside onLoaded finds the ad ready.
            mAd = ad;
            adnetworkStatus = AdnetworkStatus.LOADED;
            listener.onLoaded(LorlevikRewardedVideoAdColony.this);
        }

        @Override
        public void onRequestNotFilled() {
            // A no-fill is terminal as well, so this instance cannot be loaded again.
            adnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            listener.onFailedToLoad(
                    LorlevikRewardedVideoAdColony.this,
                    LorlevikErrorCode.NO_ADS,
                    AdColonyErrorExt.NOT_FILLED.adnetworkError,
                    new ExtraCreativeInfoEmpty());
        }

        @Override
        public void onReward() {
            // The manager forwards only rewards whose success flag is true, so this call always
            // means a granted reward.
            listener.onShouledReward(LorlevikRewardedVideoAdColony.this);
        }

    };
    private static final String TAG = "LorlevikRewardedVideoAdColony";
    /**
     * Stays null until onRequestFilled runs; show checks it together with the status.
     */
    public AdColonyInterstitial mAd = null;
    private final ILogger mLogger;
    private final String[] mAllZoneIds;
    private final String mAppId;
    private final String mZoneId;

    /**
     * The public entry point. It binds the logger to the internal log and the dependencies to the
     * static AdColony SDK and the shared manager singleton, then defers to the injectable
     * constructor.
     */
    public LorlevikRewardedVideoAdColony(Map<String, String> settingJson, Activity activity,
                                      Boolean debugMode, Boolean testMode,
                                      Listener listener,
                                      LorlevikAdRequestTargeting targeting) {

        this(
                settingJson,
                activity,
                debugMode,
                testMode,
                listener,
                targeting,
                new ILogger() {
                    @Override
                    public void warn(String msg) {
                        LorlevikInternalLog.w(TAG, msg);
                    }
                },
                new IDependency() {
                    @Override
                    public String getSDKVersion() {
                        return AdColony.getSDKVersion();
                    }

                    @Override
                    public LorlevikRewardedVideoAdColonyManager mgr() {
                        return LorlevikRewardedVideoAdColonyManager.getInstance();
                    }

                    @Override
                    public AdColonyAdOptions createEmptyAdOptions() {
                        return new AdColonyAdOptions();
                    }
                }
        );
    }

    @Nullable
    private static String getAdColonyGenderFromLorlevikGender(@Nullable LorlevikAdRequestTargeting.LorlevikGender lorlevikGender) {
        if (lorlevikGender != null) {
            switch (lorlevikGender) {
                case MALE:
                    return "male";
                case FEMALE:
                    return "female";
            }
        }
        return null;
    }

    @Override
    public String getSdkVersion() {
        return deps.getSDKVersion();
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void load(Map<String,String> settingJson, Activity activity) {

        // A terminal instance reports a load failure at once instead of retrying; the caller must
        // build a new instance.
        if (loadStatus() == AdnetworkStatus.NOT_DISPLAYABLE) {
            listener.onFailedToLoad(
                    this,
                    LorlevikErrorCode.LOAD_FAILED,
                    AdColonyErrorExt.CONFIGURE_FAILED.adnetworkError,
                    new ExtraCreativeInfoEmpty());
            return;
        }

        // Any state other than NOT_LOADED means a load is running or done, so a repeated call only
        // logs a warning and sends no callback.
        if (loadStatus() != AdnetworkStatus.NOT_LOADED) {
            mLogger.warn("`LorlevikRewardedVideoAdColony#load` was already fired. Do nothing.");
            return;
        }

        // LOADING is set before any manager call, so a second load during the request is caught by
        // the check above.
        adnetworkStatus = AdnetworkStatus.LOADING;

        // Runs before the listener and the request, so the AdColony setup reflects this instance's
        // zone list and targeting; the manager skips it when both match its last call.
        deps.mgr().reconfigureIfNeeded(
                mAppId,
                mAllZoneIds,
                activity,
                debugMode,
                testMode,
                targeting
        );

        // The listener must be in the manager's map before the request, because fill and no-fill
        // callbacks for a zone with no entry are dropped. false comes only from failing to install
        // the global reward listener.
        boolean success = deps.mgr().addListener(mZoneId, mInterstitialListener);

        if (!success) {
            adnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            listener.onFailedToLoad(
                    this,
                    LorlevikErrorCode.WRONG_CONFIGURATION,
                    AdColonyErrorExt.REWARD_LISTENER_SET_FAILED.adnetworkError,
                    new ExtraCreativeInfoEmpty());
            return;
        }

        AdColonyAdOptions adOptions = createConfiguredAdOptions();

        // true leaves the status at LOADING until mInterstitialListener gets onRequestFilled or
        // onRequestNotFilled; false makes the instance terminal at once.
        success = deps.mgr().load(mZoneId, adOptions);

        if (!success) {
            adnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            listener.onFailedToLoad(
                    this,
                    LorlevikErrorCode.WRONG_CONFIGURATION,
                    AdColonyErrorExt.REQUEST_INTERSTITIAL_FAILED.adnetworkError,
                    new ExtraCreativeInfoEmpty());
        }
    }

    @Override
    public AdnetworkStatus loadStatus() {
        return adnetworkStatus;
    }

    @Override
    public void show(Activity activity) {
        // This failure leaves the status untouched, so an ad that is still LOADING can be shown
        // after it fills.
        if (loadStatus() != AdnetworkStatus.LOADED || mAd == null) {
            listener.onFailedToPlay(
                    this,
                    LorlevikErrorCode.VIDEO_PLAY_FAILED,
                    AdColonyErrorExt.PRELOAD_NOT_COMPLETED.adnetworkError,
                    new ExtraCreativeInfoEmpty());
            return;
        }

        boolean success = mAd.show();
        if (!success) {
            // A refused show is treated as terminal, like expiry and no-fill.
            adnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            listener.onFailedToPlay(
                    this,
                    LorlevikErrorCode.VIDEO_PLAY_FAILED,
                    AdColonyErrorExt.CANT_SHOW.adnetworkError,
                    new ExtraCreativeInfoEmpty());
        }
    }

    /**
     * Package-private, so the logger and dependencies can be supplied from outside. settingJson
     * must contain all_zone_ids_processed, or split throws a NullPointerException.
     */
    LorlevikRewardedVideoAdColony(Map<String, String> settingJson, Activity activity,
                               Boolean debugMode, Boolean testMode,
                               Listener listener, LorlevikAdRequestTargeting targeting,
                               ILogger logger,
                               IDependency additionalDependency) {

        super(
                settingJson,
                debugMode,
                testMode,
                listener,
                targeting
        );

        mLogger = logger;
        deps = additionalDependency;

        // Every instance starts at NOT_LOADED, the only state that load accepts.
        adnetworkStatus = AdnetworkStatus.NOT_LOADED;

        mAppId = settingJson.get("app_id");
        mZoneId = settingJson.get("zone_id");
        mAllZoneIds = settingJson.get(KEY_ALL_ZONE_IDS_PROCESSED)
                .split(DELIMITER_ALL_ZONE_IDS_PROCESSED);
    }

    /**
     * Both AdColony dialogs are turned off, so the video runs with no confirmation or results
     * popup.
     */
    AdColonyAdOptions createConfiguredAdOptions() {
        return deps.createEmptyAdOptions()
                .enableConfirmationDialog(false)
                .enableResultsDialog(false);
    }

    interface ILogger {
        void warn(String msg);
    }

    /**
     * Lets the SDK version, the manager and the ad options be supplied from outside; the public
     * constructor binds them to AdColony and the singleton.
     */
    interface IDependency {
        String getSDKVersion();
        LorlevikRewardedVideoAdColonyManager mgr();
        AdColonyAdOptions createEmptyAdOptions();
    }

    /**
     * adnetworkError is the string passed to the lorlevik listener as the ad network error.
     */
    enum AdColonyErrorExt {
        NOT_FILLED("NOT_FILLED"),
        EXPIRING("-2"),
        CONFIGURE_FAILED("CONFIGURE_FAILED"),
        REWARD_LISTENER_SET_FAILED("REWARD_LISTENER_SET_FAILED"),
        REQUEST_INTERSTITIAL_FAILED("REQUEST_INTERSTITIAL_FAILED"),
        PRELOAD_NOT_COMPLETED("PRELOAD_NOT_COMPLETED"),
        CANT_SHOW("CANT_SHOW");

        public final String adnetworkError;

        AdColonyErrorExt(String adnetworkError) {
            this.adnetworkError = adnetworkError;
        }
    }
}
