/*
 * Wraps a Pangle (PAG) rewarded ad so the mediation layer can drive it through the
 * LorlevikRewardedVideoCustomEvent contract. The constructor checks that app_id, ad_placement_id
 * and use_texture_view are present and throws for child-directed sessions. load initializes the
 * PAG SDK when needed and then requests an ad. The init and load callbacks lead into
 * onSdkInitialized and onSdkLoaded, which set adnetworkStatus and keep the loaded ad for show.
 * Each call on listener is posted through handler, a main-looper Handler that load and show
 * rebuild from their activity. SDK setup, loading, logging and the child-directed check go through
 * IDependencies.
 */
package jp.lorlevik.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;

import java.util.Locale;
import java.util.Map;

import jp.lorlevik.fluctsdk.ChildDirectedConfigs;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoCustomEvent;
import jp.lorlevik.fluctsdk.shared.AdnetworkCreativeParseException;
import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;
import jp.lorlevik.fluctsdk.shared.LogWriter;
import jp.lorlevik.fluctsdk.shared.LogWriterImpl;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;

/**
 * Adapts a Pangle rewarded ad to the lorlevik custom event contract. Load moves from NOT_LOADED to
 * LOADING, then to LOADED or NOT_DISPLAYABLE, and every listener call is posted through handler.
 */
public class LorlevikRewardedVideoPangle extends LorlevikRewardedVideoCustomEvent {
    static final String KEY_APP_ID = "app_id";
    static final String KEY_AD_PLACEMENT_ID = "ad_placement_id";
    /**
     * Parsed with Boolean.valueOf, so only "true" in any letter case enables it; "1" or "yes"
     * gives false.
     */
    static final String KEY_USE_TEXTURE_VIEW = "use_texture_view";

    private static final String TAG = "LorlevikRewardedVideoPangle";
    private static final String NAME = "Pangle";

    private final String appId;
    private final String adPlacementId;
    private final boolean useTextureView;
    private final LogWriter logcat;
    private final IDependencies deps;

    /**
     * Replaced on each load and show from the activity passed in, so dispatchToMain posts through
     * whichever handler was set last.
     */
    private Handler handler;
    /**
     * Both outcomes go to onSdkLoaded: a null ad with the code on error, and null code and message
     * on success.
     */
    private final PAGRewardedAdLoadListener sdkLoadListener = new PAGRewardedAdLoadListener() {
        @Override public void onError(int code, String message) {
            onSdkLoaded(null, code, message);
        }

        @Override public void onAdLoaded(PAGRewardedAd loadedAd) {
            onSdkLoaded(loadedAd, null, null);
        }
    };
    /**
     * Attached to the ad in onSdkLoaded. Each callback is posted to the main thread before it
     * reaches listener, and a failed reward becomes a play error.
     */
    private final PAGRewardedAdInteractionListener sdkInteractionListener = new PAGRewardedAdInteractionListener() {
        @Override public void onAdClicked() {
            dispatchToMain(new Runnable() {
                @Override public void run() {
                    listener.onClicked(LorlevikRewardedVideoPangle.this);
                }
            });
        }

        @Override public void onAdDismissed() {
            dispatchToMain(new Runnable() {
                @Override public void run() {
                    listener.onClosed(LorlevikRewardedVideoPangle.this);
                }
            });
        }

        @Override public void onAdShowed() {
            dispatchToMain(new Runnable() {
                @Override public void run() {
                    listener.onOpened(LorlevikRewardedVideoPangle.this);
                    listener.onStarted(LorlevikRewardedVideoPangle.this);
                }
            });
        }

        @Override public void onUserEarnedReward(PAGRewardItem pagRewardItem) {
            dispatchToMain(new Runnable() {
                @Override public void run() {
                    listener.onShouledReward(LorlevikRewardedVideoPangle.this);
                }
            });
        }

        @Override
        public void onUserEarnedRewardFail(int code, String message) {
            notifyPlayError(LorlevikErrorCode.VIDEO_PLAY_FAILED, code, message);
        }
    };

    /**
     * Set only by a successful onSdkLoaded and read by show.
     */
    private PAGRewardedAd loadedAd = null;

    public LorlevikRewardedVideoPangle(
            Map<String, String> extras, Activity activity,
            Boolean testMode, Boolean debugMode, Listener listener, LorlevikAdRequestTargeting targeting) {
        // Supplies direct PAGSdk and PAGRewardedAd calls; the package-private constructor accepts
        // any other IDependencies.
        this(extras, activity, testMode, debugMode, listener, targeting, new IDependencies() {
            @Override
            public LogWriter getLogWriter() {
                return new LogWriterImpl(null, null);
            }

            @Override
            public Handler createHandler(Activity activity) {
                // Binds the handler to the main looper, so every posted task runs on the main
                // thread.
                return new Handler(activity.getMainLooper());
            }

            @Override
            public boolean isSdkInitialized() {
                return PAGSdk.isInitSuccess();
            }

            @Override
            public boolean isChildDirectedTreatmentRequired(ChildDirectedConfigs configs) {
                return ChildDirectedConfigs.isChildForCOPPAOrGDPR(configs);
            }

            @Override
            public void initSdk(Context context, PAGConfig pagConfig, PAGSdk.PAGInitCallback pagInitCallback) {
                PAGSdk.init(context, pagConfig, pagInitCallback);
            }

            @Override
            public void loadRewardedAd(String adPlacementId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
                PAGRewardedAd.loadAd(adPlacementId, request, listener);
            }
        });
    }

    /**
     * debugLog comes from debugMode in load; appId and useTextureView come from the constructor's
     * extras.
     */
    private PAGConfig buildConfig(boolean debugLog) {
        return new PAGConfig.Builder()
                .appId(appId)
                .debugLog(debugLog)
                .useTextureView(useTextureView)
                .build();
    }

    /**
     * Posts even when the caller is already on the main thread, so such a caller sees listener
     * calls only after it returns.
     */
    private void dispatchToMain(Runnable task) {
        handler.post(task);
    }

    private boolean isSdkInitialized() {
        return deps.isSdkInitialized();
    }

    /**
     * Joins the platform code and message as "code: message"; code 40000 with message "timeout"
     * gives "40000: timeout", and a null message prints as "null".
     */
    private void notifyLoadError(LorlevikErrorCode result, int platformCode, String platformMessage) {
        notifyLoadError(result, String.format(Locale.ROOT, "%d: %s", platformCode, platformMessage));
    }

    /**
     * Status is set before the post, so loadStatus already reads NOT_DISPLAYABLE by the time the
     * listener runs.
     */
    private void notifyLoadError(final LorlevikErrorCode result, final String errorMessage) {
        adnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
        dispatchToMain(new Runnable() {
            @Override public void run() {
                listener.onFailedToLoad(LorlevikRewardedVideoPangle.this, result, errorMessage,
                        new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
            }
        });
    }

    private void notifyPlayError(LorlevikErrorCode result, int platformCode, String platformMessage) {
        notifyPlayError(result, String.format(Locale.ROOT, "%d: %s", platformCode, platformMessage));
    }

    /**
     * Uses the same order as notifyLoadError. Because show requires LOADED, an ad that hit a play
     * error is never shown again by show.
     */
    private void notifyPlayError(final LorlevikErrorCode result, final String errorMessage) {
        adnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
        dispatchToMain(new Runnable() {
            @Override public void run() {
                listener.onFailedToPlay(LorlevikRewardedVideoPangle.this, result, errorMessage,
                        new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
            }
        });
    }

    /**
     * A non-null code means init failed and is reported as WRONG_CONFIGURATION. Otherwise the ad
     * is requested with a default PAGRewardedRequest, and the result goes to sdkLoadListener.
     */
    private void onSdkInitialized(Integer errorCode, String errorMessage) {
        if (errorCode != null) {
            notifyLoadError(LorlevikErrorCode.WRONG_CONFIGURATION, errorCode, errorMessage);
        } else {
            PAGRewardedRequest request = new PAGRewardedRequest();
            deps.loadRewardedAd(adPlacementId, request, sdkLoadListener);
        }
    }

    private void onSdkLoaded(PAGRewardedAd loadedAd, Integer errorCode, String errorMessage) {
        if (errorCode != null) {
            notifyLoadError(LorlevikErrorCode.LOAD_FAILED, errorCode, errorMessage);
        } else if (loadedAd == null || loadStatus() != AdnetworkStatus.LOADING) {
            // Passing null selects the String overload, since the int overload cannot take null.
            notifyLoadError(LorlevikErrorCode.ILLEGAL_STATE, null);
        } else {
            this.loadedAd = loadedAd;
            loadedAd.setAdInteractionListener(sdkInteractionListener);

            // Status becomes LOADED before onLoaded is posted, so a show called from that callback
            // passes its check.
            adnetworkStatus = AdnetworkStatus.LOADED;
            dispatchToMain(new Runnable() {
                @Override public void run() {
                    listener.onLoaded(LorlevikRewardedVideoPangle.this);
                }
            });
        }
    }

    @Override
    public String getSdkVersion() {
        return PAGSdk.getSDKVersion();
    }

    @Override
    public void load(Map<String, String> map, Activity activity) {
        // Rebuilt from this activity before any check, so later dispatches use its main looper.
        handler = deps.createHandler(activity);

        // A load proceeds only from NOT_LOADED. A repeated call is logged and returns without any
        // listener call.
        if (loadStatus() != AdnetworkStatus.NOT_LOADED) {
            logcat.warn(TAG, "LorlevikRewardedVideoPangle#load already kicked.");
            return;
        }

        adnetworkStatus = AdnetworkStatus.LOADING;
        // When the SDK is already initialized, init is skipped and the ad request starts at once.
        if (isSdkInitialized()) {
            logcat.warn(TAG, "Pangle SDK is already initialized.");
            onSdkInitialized(null, null);
            return;
        }

        PAGConfig config = buildConfig(debugMode);
        PAGSdk.PAGInitCallback callback = new PAGSdk.PAGInitCallback() {
            @Override public void success() {
                onSdkInitialized(null, null);
            }

            @Override public void fail(int code, String message) {
                onSdkInitialized(code, message);
            }
        };
        // The activity serves as the Context for initialization; the callback above runs
        // onSdkInitialized with or without an error code.
        deps.initSdk(activity, config, callback);
    }

    @Override
    public AdnetworkStatus loadStatus() {
        return adnetworkStatus;
    }

    @Override
    public void show(final Activity activity) {
        handler = deps.createHandler(activity);
        // Needs both a kept ad and LOADED status. After a play error has set NOT_DISPLAYABLE, a
        // further show fails with ILLEGAL_STATE.
        if (loadedAd == null || loadStatus() != AdnetworkStatus.LOADED) {
            notifyPlayError(LorlevikErrorCode.ILLEGAL_STATE, null);
        } else {
            // loadedAd.show is posted to the main thread rather than called directly.
            dispatchToMain(new Runnable() {
                @Override public void run() {
                    loadedAd.show(activity);
                }
            });
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Throws AdnetworkCreativeParseException with WRONG_CONFIGURATION if any of the three keys is
     * absent, and with NOT_CERTIFIED_ADNETWORK_BY_GOOGLE_PLAY for a child-directed session, before
     * any field is set. Only the presence of the keys is checked, not their values.
     */
    LorlevikRewardedVideoPangle(
            Map<String, String> extras, Activity activity,
            Boolean testMode, Boolean debugMode, Listener listener, LorlevikAdRequestTargeting targeting, IDependencies deps) {
        super(extras, testMode, debugMode, listener, targeting);
        boolean isMalformed = !extras.containsKey(KEY_APP_ID) ||
                !extras.containsKey(KEY_AD_PLACEMENT_ID) ||
                !extras.containsKey(KEY_USE_TEXTURE_VIEW);
        if (isMalformed) {
            throw new AdnetworkCreativeParseException(LorlevikErrorCode.WRONG_CONFIGURATION);
        }
        if (targeting != null && deps.isChildDirectedTreatmentRequired(targeting.getChildDirectedConfigs())) {
            throw new AdnetworkCreativeParseException(LorlevikErrorCode.NOT_CERTIFIED_ADNETWORK_BY_GOOGLE_PLAY);
        }

        this.appId = extras.get(KEY_APP_ID);
        this.adPlacementId = extras.get(KEY_AD_PLACEMENT_ID);
        this.useTextureView = Boolean.valueOf(extras.get(KEY_USE_TEXTURE_VIEW));
        this.deps = deps;
        this.logcat = deps.getLogWriter();

        // A handler exists from construction onward, so any dispatch before the first load or show
        // still has a target.
        this.handler = deps.createHandler(activity);
    }

    /**
     * Gathers logging, handler creation, the child-directed check and the PAG SDK init and load
     * calls, so the package-private constructor can receive other implementations.
     */
    interface IDependencies {
        LogWriter getLogWriter();

        Handler createHandler(Activity activity);

        boolean isSdkInitialized();

        boolean isChildDirectedTreatmentRequired(ChildDirectedConfigs configs);

        void initSdk(Context context,
                     PAGConfig pagConfig, PAGSdk.PAGInitCallback pagInitCallback);

        void loadRewardedAd(String adPlacementId, PAGRewardedRequest request,
                            PAGRewardedAdLoadListener listener);
    }
}
