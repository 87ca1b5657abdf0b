/*
 * Adapts the FIVE rewarded video SDK to LorlevikRewardedVideoCustomEvent. The constructor checks
 * params and child-directed targeting, builds the config and reward objects through IDependencies,
 * and attaches two listeners to the reward object. load, show and the SDK callbacks all read and
 * write the inherited adnetworkStatus. A callback reaches the shared listener only when the status
 * fits the event; otherwise it becomes an error. Calls must go construction, then load, then show
 * once the status is LOADED.
 */
package jp.lorlevik.mediation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import jp.lorlevik.fluctsdk.ChildDirectedConfigs;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoCustomEvent;
import jp.lorlevik.fluctsdk.shared.AdnetworkCreativeParseException;
import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;

import r3.b_2;
import r3.d_2;
import r3.e_2;
import r3.g_2;
import r3.h_2;
import r3.i_2;
import r3.j_2;
import r3.k_2;

/**
 * Adapter that plays FIVE rewarded video through the lorlevik custom event API. Status moves from
 * NOT_LOADED to LOADING to LOADED, and any error moves it to NOT_DISPLAYABLE, from which load
 * never runs again.
 */
public class LorlevikRewardedVideoFive extends LorlevikRewardedVideoCustomEvent {
    /**
     * Used only by the default logWarn in the public constructor.
     */
    private static final String TAG = "LorlevikRewardedVideoFive";
    private static final String NAME = "FIVE";
    private static final String FORMAT_FIVE_AD_TAG = "LorlevikRewardedVideoFive-%s";
    /**
     * Both keys must be present in params or the constructor throws WRONG_CONFIGURATION; only
     * presence is checked, not the value, so an empty app_id or slot_id passes.
     */
    static final String KEY_APP_ID = "app_id";
    static final String KEY_SLOT_ID = "slot_id";

    /**
     * Every static SDK call, object creation and log call goes through deps, so the second
     * constructor can take any implementation.
     */
    private final IDependencies deps;

    /**
     * Built once from app_id, with its c field set to testMode before it is handed to
     * initialization.
     */
    private final d_2 adConfig;

    private final Context context;

    /**
     * Holds both listeners and this instance's tag; load calls its b(), show its f(), and onClose
     * reads its a().
     */
    private final j_2 reward;

    /**
     * Load callbacks: success goes through onLoaded's LOADING check, and failure reports
     * LOAD_FAILED with error.value turned into text as the message.
     */
    private final h_2 fiveAdLoadListener = new h_2() {
        @Override
        public void onFiveAdLoad(g_2 ad) {
            onLoaded();
        }

        @Override
        public void onFiveAdLoadError(g_2 ad, e_2 error) {
            notifyLoadError(LorlevikErrorCode.LOAD_FAILED, String.valueOf(error.value));
        }
    };

    /**
     * Playback callbacks: only click, close, start and view error reach the lorlevik listener; the
     * remaining events are ignored.
     */
    private final k_2 fiveAdViewEventListener = new k_2() {
        @Override
        public void onFiveAdClick(g_2 ad) {
            onClicked();
        }

        @Override
        public void onFiveAdClose(g_2 ad) {
            onClose();
        }

        @Override
        public void onFiveAdStart(g_2 ad) {
            onStarted();
        }

        @Override
        public void onFiveAdViewError(g_2 ad, e_2 error) {
            notifyPlayError(LorlevikErrorCode.VIDEO_PLAY_FAILED, String.valueOf(error.value));
        }

        @Override
        public void onFiveAdViewThrough(g_2 ad) {
        }

        @Override
        public void onFiveAdStall(g_2 ad) {
        }

        @Override
        public void onFiveAdRecover(g_2 ad) {
        }

        @Override
        public void onFiveAdReplay(g_2 ad) {
        }

        @Override
        public void onFiveAdImpression(g_2 ad) {
        }

        @Override
        public void onFiveAdResume(g_2 ad) {

        }

        @Override
        public void onFiveAdPause(g_2 ad) {
        }
    };


    /**
     * Production constructor: supplies an IDependencies whose methods call straight through to
     * b_2, d_2, j_2, Log and ChildDirectedConfigs.
     */
    public LorlevikRewardedVideoFive(Map<String, String> params,
                                  Activity context,
                                  Boolean testMode,
                                  Boolean gdpr,
                                  Listener listener,
                                  LorlevikAdRequestTargeting targeting) {
        this(params,
                context,
                testMode,
                gdpr,
                listener,
                targeting,
                new IDependencies() {
                    @Override
                    public int getSdkVersion() {
                        return b_2.a();
                    }

                    @Override
                    public boolean isInitialized() {
                        return b_2.c();
                    }

                    @Override
                    public void initializeAd(Activity activity, d_2 adConfig) {
                        b_2.b(activity, adConfig);
                    }

                    @Override
                    public void logWarn(String msg) {
                        Log.w(TAG, msg);
                    }

                    @Override
                    public d_2 createAdConfig(String appId) {
                        return new d_2(appId);
                    }

                    @Override
                    public j_2 createReward(Activity activity, String slotId) {
                        return new j_2(activity, slotId);
                    }

                    // The constructor calls this only when this.targeting is non-null.
                    @Override
                    public boolean isChildDirectedTreatmentRequired(LorlevikAdRequestTargeting targeting) {
                        return ChildDirectedConfigs.isChildForCOPPAOrGDPR(targeting.getChildDirectedConfigs());
                    }
                });
    }

    /**
     * Validation runs before any SDK work, so a rejected instance never creates a config, never
     * initializes and never builds a reward object; both failures surface as
     * AdnetworkCreativeParseException.
     */
    public LorlevikRewardedVideoFive(Map<String, String> params,
                                  Activity context,
                                  Boolean testMode,
                                  Boolean gdpr,
                                  Listener listener,
                                  LorlevikAdRequestTargeting targeting,
                                  IDependencies deps) {
        super(params, testMode, gdpr, listener, targeting);
        this.deps = deps;
        this.context = context;

        if (!params.containsKey(KEY_APP_ID) || !params.containsKey(KEY_SLOT_ID)) {
            throw new AdnetworkCreativeParseException(LorlevikErrorCode.WRONG_CONFIGURATION);
        }

        // Null targeting skips the child-directed check entirely.
        if (this.targeting != null) {
            if (deps.isChildDirectedTreatmentRequired(this.targeting)) {
                throw new AdnetworkCreativeParseException(
                        LorlevikErrorCode.NOT_CERTIFIED_ADNETWORK_BY_GOOGLE_PLAY);
            }
        }

        adConfig = deps.createAdConfig(params.get(KEY_APP_ID));
        adConfig.c = testMode;
        // When isInitialized already reports true, this instance's adConfig is not passed on and
        // only a warning is logged.
        if (!deps.isInitialized()) {
            deps.initializeAd(context, adConfig);
        } else {
            deps.logWarn("FiveAd is already initialized.");
        }

        // Both listeners and the tag are set here, before load can call reward.b().
        reward = deps.createReward(context, params.get(KEY_SLOT_ID));
        reward.d(fiveAdLoadListener);
        reward.e(fiveAdViewEventListener);
        reward.c(generateFiveAdTag());
    }

    /**
     * Gives each instance a distinct tag: "LorlevikRewardedVideoFive-" followed by the 36-character
     * UUID text. Locale.ROOT keeps the text independent of the device locale.
     */
    private static String generateFiveAdTag() {
        return String.format(Locale.ROOT, FORMAT_FIVE_AD_TAG, UUID.randomUUID().toString());
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getSdkVersion() {
        return String.valueOf(deps.getSdkVersion());
    }

    @Override
    public void load(Map<String, String> params, Activity context) {
        // Only NOT_LOADED may load; LOADING, LOADED and NOT_DISPLAYABLE all return after a
        // warning, so an instance that failed once cannot be retried and a new one is needed.
        if (loadStatus() != AdnetworkStatus.NOT_LOADED) {
            deps.logWarn("LorlevikRewardedVideoFive#load already fired.");
            return;
        }

        // The status must be LOADING before reward.b() so that onLoaded's LOADING check passes
        // when the load callback arrives.
        adnetworkStatus = AdnetworkStatus.LOADING;
        reward.b();
    }

    @Override
    public AdnetworkStatus loadStatus() {
        return adnetworkStatus;
    }

    /**
     * Both error paths set NOT_DISPLAYABLE first, which blocks later loads, shows and every status
     * check in the callbacks; msg is null for state errors.
     */
    void notifyLoadError(LorlevikErrorCode code, String msg) {
        adnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
        listener.onFailedToLoad(
                this,
                code,
                msg,
                new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
    }

    void notifyPlayError(LorlevikErrorCode code, String msg) {
        adnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
        listener.onFailedToPlay(
                this,
                code,
                msg,
                new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
    }

    /**
     * A load success outside LOADING, for example after an earlier error set NOT_DISPLAYABLE, is
     * reported as an UNSUPPORTED_OPERATION load failure instead of onLoaded.
     */
    void onLoaded() {
        if (loadStatus() != AdnetworkStatus.LOADING) {
            notifyLoadError(LorlevikErrorCode.UNSUPPORTED_OPERATION, null);
        } else {
            adnetworkStatus = AdnetworkStatus.LOADED;
            listener.onLoaded(this);
        }
    }

    /**
     * Clicks count only while LOADED; otherwise they become an UNSUPPORTED_OPERATION play error.
     */
    private void onClicked() {
        if (loadStatus() != AdnetworkStatus.LOADED) {
            notifyPlayError(LorlevikErrorCode.UNSUPPORTED_OPERATION, null);
        } else {
            listener.onClicked(this);
        }
    }

    /**
     * reward.a() decides the outcome: ERROR reports VIDEO_PLAY_FAILED with its toInt() code as
     * text, and any other value calls onShouledReward and then onClosed. The status stays LOADED
     * after a normal close.
     */
    void onClose() {
        if (loadStatus() != AdnetworkStatus.LOADED) {
            notifyPlayError(LorlevikErrorCode.ILLEGAL_STATE, null);
        } else if (reward.a() == i_2.ERROR) {
            notifyPlayError(LorlevikErrorCode.VIDEO_PLAY_FAILED, String.valueOf(reward.a().toInt()));
        } else {
            listener.onShouledReward(this);
            listener.onClosed(this);
        }
    }

    /**
     * A start yields onOpened followed by onStarted, in that order, and only while LOADED.
     */
    void onStarted() {
        if (loadStatus() != AdnetworkStatus.LOADED) {
            notifyPlayError(LorlevikErrorCode.ILLEGAL_STATE, null);
        } else {
            listener.onOpened(this);
            listener.onStarted(this);
        }
    }

    /**
     * Showing before LOADED is an ILLEGAL_STATE play error that also sets NOT_DISPLAYABLE, so the
     * instance can no longer load.
     */
    @Override
    public void show(Activity context) {
        if (loadStatus() != AdnetworkStatus.LOADED) {
            notifyPlayError(LorlevikErrorCode.ILLEGAL_STATE, null);
        } else {
            reward.f(context);
        }
    }

    /**
     * Seam for the calls the adapter needs beyond the reward object's own methods; the public
     * constructor supplies an anonymous implementation.
     */
    interface IDependencies {
        int getSdkVersion();

        boolean isInitialized();

        void initializeAd(Activity activity, d_2 adConfig);

        void logWarn(String msg);

        boolean isChildDirectedTreatmentRequired(LorlevikAdRequestTargeting targeting);

        d_2 createAdConfig(String string);

        j_2 createReward(Activity activity, String slotId);
    }
}
