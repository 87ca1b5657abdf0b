/*
 * Wraps an AppLovin incentivized interstitial as a Lorlevik rewarded video custom event. The
 * constructor checks the zone parameter, passes the child-directed and age-of-consent flags to the
 * shared manager, and then builds the settings, the SDK instance and the ad object through an
 * IDependency. load preloads unless an ad is already ready, and show plays only a ready ad. The
 * inner listener turns AppLovin's load, display, playback and click callbacks into calls on
 * listener and sets adnetworkStatus on load success or failure.
 */
package jp.lorlevik.mediation;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import java.util.Map;

import jp.lorlevik.fluctsdk.ChildDirectedConfigs;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikInternalLog;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoCustomEvent;
import jp.lorlevik.fluctsdk.shared.AdnetworkCreativeParseException;
import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;

/**
 * Adapts an AppLovin rewarded video to the Lorlevik custom event callbacks; one listener object
 * receives every AppLovin event for this ad.
 */
@SuppressWarnings("WeakerAccess")
public class LorlevikRewardedVideoAppLovin extends LorlevikRewardedVideoCustomEvent {

    private static final String TAG = "LorlevikRewardedVideoAppLovin";

    /**
     * Returned by getName to identify this ad network.
     */
    private static final String NAME = "AppLovin";

    /**
     * Keys read from the parameters map: SDK_KEY gives the id passed to AppLovinSdk.getInstance,
     * and ZONE_KEY gives the required zone id for the ad object.
     */
    @VisibleForTesting static final String SDK_KEY = "sdk_key";
    @VisibleForTesting static final String ZONE_KEY = "zone";

    /**
     * Created along with the instance, so it already exists when load first calls preload; as an
     * inner class it writes the outer adnetworkStatus and calls the outer listener.
     */
    final AppLovinRewardedVideoListener mAppLovinListener = new AppLovinRewardedVideoListener();
    private final AppLovinIncentivizedInterstitial mAppLovinRewardedVideo;
    private final LorlevikRewardedVideoAppLovinManager manager;

    /**
     * Package-private so tests can inject a manager and an IDependency. It throws
     * AdnetworkCreativeParseException with WRONG_CONFIGURATION before touching the manager or the
     * SDK, and applies the privacy flags before the SDK instance is obtained.
     */
    LorlevikRewardedVideoAppLovin(
            @NonNull Map<String, String> parameters,
            @NonNull Activity mainActivity,
            Boolean debuggable,
            Boolean errorsExpected,
            @NonNull Listener listener,
            LorlevikAdRequestTargeting targeting,
            LorlevikRewardedVideoAppLovinManager manager,
            IDependency dependency) {
        super(parameters, debuggable, errorsExpected, listener, targeting);
        this.manager = manager;
        if (!parameters.containsKey(ZONE_KEY)) {
            throw new AdnetworkCreativeParseException(LorlevikErrorCode.WRONG_CONFIGURATION);
        }
        final String zoneId = parameters.get(ZONE_KEY);
        // Both checks are needed, because containsKey passes for a key mapped to null and an empty
        // zone id must also be rejected.
        if ("".equals(zoneId) || zoneId == null) {
            throw new AdnetworkCreativeParseException(LorlevikErrorCode.WRONG_CONFIGURATION);
        }
        Context applicationContext = mainActivity.getApplicationContext();
        boolean isChildDirected = false;
        boolean isUnderAgeOfConsent = false;
        // Without targeting, both flags stay false, so the manager is told the user is not age
        // restricted and consent is left alone.
        if (targeting != null) {
            isChildDirected = ChildDirectedConfigs.isChildForCOPPAOrGDPR(
                    targeting.getChildDirectedConfigs());
            isUnderAgeOfConsent = targeting.isUnderAgeOfConsent();
        }

        manager.setChildDirectedTreatmentRequired(applicationContext, isChildDirected);
        // Runs on every construction; the manager ignores a false value once an earlier call
        // passed true.
        manager.setUnderAgeOfConsentIfCan(applicationContext, isUnderAgeOfConsent);

        // errorsExpected, not debuggable, decides AppLovin's verbose logging.
        final AppLovinSdkSettings settings = dependency.createSettings(errorsExpected, applicationContext);
        // SDK_KEY is not checked, so a missing entry passes null as the SDK id.
        AppLovinSdk sdk = dependency.getAppLovinSdkInstance(parameters.get(SDK_KEY), settings, mainActivity.getApplicationContext());
        mAppLovinRewardedVideo = dependency.createAppLovinRewardedVideo(zoneId, sdk);
    }

    public LorlevikRewardedVideoAppLovin(
            @NonNull Map<String, String> parameters,
            @NonNull Activity mainActivity,
            Boolean debuggable,
            Boolean errorsExpected,
            @NonNull Listener listener,
            LorlevikAdRequestTargeting targeting) {
        this(
                parameters,
                mainActivity,
                debuggable,
                errorsExpected,
                listener,
                targeting,
                LorlevikRewardedVideoAppLovinManager.getInstance(),
                new IDependency() {
                    @Override public void logDebug(String message) {
                        LorlevikInternalLog.d(TAG, message);
                    }

                    @Override
                    public AppLovinIncentivizedInterstitial createAppLovinRewardedVideo(String zoneId, AppLovinSdk sdk) {
                        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
                    }

                    @Override
                    public AppLovinSdkSettings createSettings(boolean verboseLogging, Context context) {
                        AppLovinSdkSettings appLovinSdkSettings = new AppLovinSdkSettings(context);
                        appLovinSdkSettings.setVerboseLogging(verboseLogging);
                        return appLovinSdkSettings;
                    }

                    @Override
                    public AppLovinSdk getAppLovinSdkInstance(String sdkId, AppLovinSdkSettings appLovinSdkSettings, Context context) {
                        return AppLovinSdk.getInstance(sdkId, appLovinSdkSettings, context);
                    }
                }
        );
    }

    @NonNull
    @Override
    public String getSdkVersion() {
        // Reports the AppLovin SDK's version constant, not a version of this adapter.
        return AppLovinSdk.VERSION;
    }

    @Override public void load(@NonNull Map<String, String> mediaSettings,
                               @NonNull Activity changingActivity) {

        // An ad that is already ready is reported as loaded at once without a second preload.
        // Otherwise the status stays LOADING until adReceived or failedToReceiveAd replaces it.
        if (!mAppLovinRewardedVideo.isAdReadyToDisplay()) {
            adnetworkStatus = AdnetworkStatus.LOADING;
            mAppLovinRewardedVideo.preload(mAppLovinListener);
        } else {
            adnetworkStatus = AdnetworkStatus.LOADED;
            listener.onLoaded(this);
        }
    }

    @Override public AdnetworkStatus loadStatus() {
        return adnetworkStatus;
    }

    @Override public void show(@NonNull Activity mainActivity) {

        // Only a ready ad is shown; the one listener object fills all four listener arguments of
        // show.
        if (mAppLovinRewardedVideo.isAdReadyToDisplay()) {
            mAppLovinRewardedVideo.show(
                    mainActivity,
                    mAppLovinListener,
                    mAppLovinListener,
                    mAppLovinListener,
                    mAppLovinListener);
        } else {
            // When nothing is ready, the failure carries the code string "-300", one of the two
            // codes that failedToReceiveAd also reports as VIDEO_PLAY_FAILED.
            listener.onFailedToPlay(
                    this,
                    LorlevikErrorCode.VIDEO_PLAY_FAILED,
                    String.valueOf(-300),
                    new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
        }
    }

    @NonNull
    @Override public String getName() {
        return NAME;
    }

    /**
     * Each callback reports this outer ad to listener. Only the two load callbacks change
     * adnetworkStatus, and the display, playback and click callbacks leave it as it was.
     */
    class AppLovinRewardedVideoListener implements
            AppLovinAdLoadListener,//preload,isAdReadyToDisplay
            AppLovinAdDisplayListener,// opened, closed,
            AppLovinAdVideoPlaybackListener,//onStarted
            AppLovinAdClickListener,//onClicked
            AppLovinAdRewardListener {//onShouledReward

        // AppLovinAdLoadListener
        @Override public void adReceived(AppLovinAd appLovinAd) {
            adnetworkStatus = AdnetworkStatus.LOADED;
            listener.onLoaded(LorlevikRewardedVideoAppLovin.this);
        }

        @Override public void failedToReceiveAd(int i) {
            // Any failure code first marks the ad NOT_DISPLAYABLE. Then -6 and -300 are reported
            // as play failures, 204 as NO_ADS, and any other code as LOAD_FAILED, each with the
            // numeric code as a string. For example, 204 yields onFailedToLoad with NO_ADS and
            // "204".
            adnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            if (i == -6
                    || i == -300) {
                listener.onFailedToPlay(
                        LorlevikRewardedVideoAppLovin.this,
                        LorlevikErrorCode.VIDEO_PLAY_FAILED,
                        String.valueOf(i),
                        new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
            } else if (i == 204) {
                listener.onFailedToLoad(
                        LorlevikRewardedVideoAppLovin.this,
                        LorlevikErrorCode.NO_ADS,
                        String.valueOf(i),
                        new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
            } else {
                listener.onFailedToLoad(
                        LorlevikRewardedVideoAppLovin.this,
                        LorlevikErrorCode.LOAD_FAILED,
                        String.valueOf(i),
                        new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
            }
        }

        // AppLovinAdDisplayListener
        @Override public void adDisplayed(AppLovinAd appLovinAd) {
            listener.onOpened(LorlevikRewardedVideoAppLovin.this);
        }

        @Override public void adHidden(AppLovinAd appLovinAd) {
            listener.onClosed(LorlevikRewardedVideoAppLovin.this);
        }

        // AppLovinAdVideoPlaybackListener
        @Override public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            listener.onStarted(LorlevikRewardedVideoAppLovin.this);
        }

        @Override public void videoPlaybackEnded(AppLovinAd appLovinAd,
                                                 double watchedPct,
                                                 boolean fullyWatched) {
            // The reward call depends only on the fullyWatched flag. watchedPct is ignored, so a
            // 99 percent view reported as not fully watched gives no reward call.
            if (fullyWatched) {
                listener.onShouledReward(LorlevikRewardedVideoAppLovin.this);
            }
        }

        // AppLovinAdClickListener
        @Override public void adClicked(AppLovinAd appLovinAd) {
            listener.onClicked(LorlevikRewardedVideoAppLovin.this);
        }

        /**
         * This callback and the three reward-validation callbacks below do nothing, so validation
         * results never reach listener and only videoPlaybackEnded triggers the reward.
         */
        @Override public void userOverQuota(AppLovinAd ad, Map<String, String> response) {
        }

        @Override
        public void validationRequestFailed(AppLovinAd ad, int responseCode) {
        }

        @Override public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {
        }

        @Override public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {

        }
    }

    /**
     * Groups logging, ad object creation, settings and SDK lookup behind one interface, so tests
     * can pass stubs to the package-private constructor.
     */
    @VisibleForTesting
    interface IDependency {

        void logDebug(String message);
        AppLovinIncentivizedInterstitial createAppLovinRewardedVideo(String zoneId, AppLovinSdk sdk);
        AppLovinSdkSettings createSettings(boolean verboseLogging, Context context);
        AppLovinSdk getAppLovinSdkInstance(String sdkId, AppLovinSdkSettings appLovinSdkSettings, Context context);
    }
}
