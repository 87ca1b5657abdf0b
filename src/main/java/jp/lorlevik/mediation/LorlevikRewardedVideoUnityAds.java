/*
 * Adapts the Unity Ads SDK to the rewarded-video custom-event contract. load reads the game and
 * placement IDs from the server extras, then starts, waits for, or skips SDK initialization
 * according to a shared status, and finally asks the SDK to load the placement. Initialization is
 * process-wide, so the status manager and a static queue of subscribers are shared across
 * instances. Only an instance that finds the status NOT_INITIALIZED calls initialize, and its
 * initialization callbacks drain the queue for every waiting instance. SDK load and show callbacks
 * are re-posted through a CallbackRunner before the status field is updated and the listener is
 * told, and show relies on the placement ID stored by load.
 */
package jp.lorlevik.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoCustomEvent;
import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;

public class LorlevikRewardedVideoUnityAds extends LorlevikRewardedVideoCustomEvent
        implements IUnityAdsInitializationListener, IUnityAdsLoadListener, IUnityAdsShowListener {

    private static final String NAME = "UnityAds";
    /**
     * Keys looked up in the server extras passed to load; a missing key leaves the matching field
     * null, and that null is handed to the SDK as is.
     */
    private static final String GAME_ID_KEY = "game_id";
    private static final String PLACEMENT_ID_KEY = "placement_id";

    private String gameId;
    /**
     * Set on every load call and read later by the subscriber's load and by show, so show uses the
     * placement from the most recent load.
     */
    private String placementId;

    /**
     * Holds the initialization state and the stored error; load branches on it, and the
     * initialization callbacks move it to INITIALIZED or FAILED.
     */
    private final UnityAdsInitializationStatusManager initializationStatusManager;
    private final IUnityAds unityAds;
    private final CallbackRunner callbackRunner;

    /**
     * Static so that every instance created while the SDK is INITIALIZING can wait on the one
     * initialize call; entries are removed as either initialization callback drains the queue.
     */
    private static final Queue<UnityAdsInitializationSubscriber> initializationSubscribers =
            new ArrayDeque<>();

    public LorlevikRewardedVideoUnityAds(Map<String, String> serverExtra, Activity context,
                                      Boolean isAdult, Boolean childSafeMode,
                                      Listener listener, LorlevikAdRequestTargeting targeting) {
        // Default wiring: the singleton status manager, an IUnityAds that forwards straight to the
        // static UnityAds calls, and a runner that posts each callback to a new Handler on the
        // main looper.
        this(serverExtra, context, isAdult, childSafeMode, listener, targeting,
                UnityAdsInitializationStatusManager.getInstance(), new IUnityAds() {
                    @Override
                    public void initialize(Context context, String gameId, boolean testModeEnabled, IUnityAdsInitializationListener listener) {
                        UnityAds.initialize(context, gameId, testModeEnabled, listener);
                    }

                    @Override
                    public void load(String placementId, IUnityAdsLoadListener loadListener) {
                        UnityAds.load(placementId, loadListener);
                    }

                    @Override
                    public void show(Activity activity, String placementId, IUnityAdsShowListener showListener) {
                        UnityAds.show(activity, placementId, showListener);
                    }
                }, new CallbackRunner() {
            @Override
            public void run(Runnable runnable) {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        }
        );
    }

    /**
     * Takes the status manager, SDK wrapper and callback runner as arguments so each can be
     * replaced; the Activity argument is not stored.
     */
    public LorlevikRewardedVideoUnityAds(Map<String, String> serverExtra, Activity context,
                                       Boolean isAdult, Boolean childSafeMode,
                                       Listener listener, LorlevikAdRequestTargeting targeting,
                                       UnityAdsInitializationStatusManager initializationStatusManager,
                                       IUnityAds unityAds,
                                       CallbackRunner callbackRunner) {
        super(serverExtra, isAdult, childSafeMode, listener, targeting);
        this.initializationStatusManager = initializationStatusManager;
        this.unityAds = unityAds;
        this.callbackRunner = callbackRunner;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getSdkVersion() {
        // Reads the version straight from the static UnityAds class rather than through the
        // IUnityAds wrapper.
        return UnityAds.getVersion();
    }

    @Override
    public void load(Map<String, String> serverExtra, Activity context) {
        this.gameId = serverExtra.get(GAME_ID_KEY);
        this.placementId = serverExtra.get(PLACEMENT_ID_KEY);
        // Status is LOADING before any branch runs; only the FAILED branch overwrites it
        // synchronously, the others change it later from SDK callbacks.
        this.adnetworkStatus = AdnetworkStatus.LOADING;
        if (initializationStatusManager.getStatus() == UnityAdsInitializationStatusManager.Status.NOT_INITIALIZED) {
            // Moving to INITIALIZING before calling initialize makes any load that arrives before
            // the callback take the queueing branch instead of starting a second initialization.
            initializationStatusManager.setStatus(UnityAdsInitializationStatusManager.Status.INITIALIZING);
            // The initializing instance queues its own subscriber too, so its load runs from the
            // same drain loop as the others when it receives onInitializationComplete.
            initializationSubscribers.add(createSubscriber());
            unityAds.initialize(context, gameId, testMode, this);
        } else if (initializationStatusManager.getStatus() == UnityAdsInitializationStatusManager.Status.INITIALIZING) {
            initializationSubscribers.add(createSubscriber());
        } else if (initializationStatusManager.getStatus() == UnityAdsInitializationStatusManager.Status.INITIALIZED) {
            // Already initialized: the placement is loaded at once, and the outcome arrives in
            // onUnityAdsAdLoaded or onUnityAdsFailedToLoad.
            unityAds.load(placementId, this);
        } else if (initializationStatusManager.getStatus() == UnityAdsInitializationStatusManager.Status.FAILED) {
            this.adnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            // A previous initialization failure is reported immediately with the stored error
            // string, and no initialize call is made here.
            listener.onFailedToLoad(this, LorlevikErrorCode.LOAD_FAILED, initializationStatusManager.getErrorString(), new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
        }
    }

    /**
     * Each subscriber captures this instance, so after initialization it loads this instance's
     * placementId as it stands when the callback runs, not when the subscriber was queued.
     */
    private UnityAdsInitializationSubscriber createSubscriber() {
        return new UnityAdsInitializationSubscriber() {
            @Override
            public void onInitializationComplete() {
                unityAds.load(placementId, LorlevikRewardedVideoUnityAds.this);
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                // Marks the waiting instance not displayable and reports the SDK's error enum
                // text, not the message string, as the failure reason.
                LorlevikRewardedVideoUnityAds.this.adnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
                listener.onFailedToLoad(
                        LorlevikRewardedVideoUnityAds.this,
                        LorlevikErrorCode.LOAD_FAILED,
                        error.toString(),
                        new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty()
                );
            }
        };
    }

    @Override
    public AdnetworkStatus loadStatus() {
        return this.adnetworkStatus;
    }

    // IUnityAdsInitializationListener

    @Override
    public void onInitializationComplete() {
        // Called on the instance that started initialization. The status is set before draining so
        // a load arriving during the drain goes to the INITIALIZED branch instead of a queue that
        // may already be empty; each subscriber is posted through the runner rather than called
        // inline.
        initializationStatusManager.setStatus(UnityAdsInitializationStatusManager.Status.INITIALIZED);
        while (!initializationSubscribers.isEmpty()) {
            final UnityAdsInitializationSubscriber subscriber = initializationSubscribers.remove();
            // subscriber is a fresh final local per iteration, so each posted Runnable calls the
            // subscriber removed in that iteration.
            callbackRunner.run(new Runnable() {
                @Override
                public void run() {
                    subscriber.onInitializationComplete();
                }
            });
        }
    }

    @Override
    public void onInitializationFailed(final UnityAds.UnityAdsInitializationError error,
                                       final String message) {
        // FAILED plus the stored error lets later loads fail at once inside load without calling
        // initialize again.
        initializationStatusManager.setStatus(UnityAdsInitializationStatusManager.Status.FAILED);
        initializationStatusManager.setError(error);
        // This only marks the instance that received the callback. Queued instances are marked and
        // learn of the failure through their subscriber.
        this.adnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
        while (!initializationSubscribers.isEmpty()) {
            final UnityAdsInitializationSubscriber subscriber = initializationSubscribers.remove();
            callbackRunner.run(new Runnable() {
                @Override
                public void run() {
                    subscriber.onInitializationFailed(error, message);
                }
            });
        }
    }

    // IUnityAdsLoadListener

    @Override
    public void onUnityAdsAdLoaded(final String placementId) {
        // The status and listener update happen inside the posted Runnable, so loadStatus keeps
        // returning LOADING until the runner executes it.
        callbackRunner.run(new Runnable() {
            @Override
            public void run() {
                LorlevikRewardedVideoUnityAds.this.adnetworkStatus = AdnetworkStatus.LOADED;
                LorlevikRewardedVideoUnityAds.this.listener.onLoaded(LorlevikRewardedVideoUnityAds.this);
            }
        });
    }

    @Override
    public void onUnityAdsFailedToLoad(String placementId, final UnityAds.UnityAdsLoadError error, String message) {
        callbackRunner.run(new Runnable() {
            @Override
            public void run() {
                LorlevikRewardedVideoUnityAds.this.adnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
                LorlevikRewardedVideoUnityAds.this.listener.onFailedToLoad(LorlevikRewardedVideoUnityAds.this, LorlevikErrorCode.LOAD_FAILED, error.toString(), new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
            }
        });
    }

    // IUnityAdsShowListener

    @Override
    public void onUnityAdsShowClick(String placementId) {
        callbackRunner.run(new Runnable() {
            @Override
            public void run() {
                LorlevikRewardedVideoUnityAds.this.listener.onClicked(LorlevikRewardedVideoUnityAds.this);
            }
        });
    }

    @Override
    public void onUnityAdsShowComplete(String placementId, final UnityAds.UnityAdsShowCompletionState state) {
        callbackRunner.run(new Runnable() {
            @Override
            public void run() {
                // Reward is signalled only for the COMPLETED state; a SKIPPED completion, for
                // example, produces just onClosed.
                if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                    LorlevikRewardedVideoUnityAds.this.listener.onShouledReward(LorlevikRewardedVideoUnityAds.this);
                }
                // onClosed is sent in every completion case, after any reward call.
                LorlevikRewardedVideoUnityAds.this.listener.onClosed(LorlevikRewardedVideoUnityAds.this);
            }
        });
    }

    @Override
    public void onUnityAdsShowFailure(String placementId, final UnityAds.UnityAdsShowError error, String message) {
        callbackRunner.run(new Runnable() {
            @Override
            public void run() {
                // After a failed show, loadStatus reports NOT_DISPLAYABLE until the next load sets
                // it back to LOADING.
                LorlevikRewardedVideoUnityAds.this.adnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
                LorlevikRewardedVideoUnityAds.this.listener.onFailedToPlay(LorlevikRewardedVideoUnityAds.this, LorlevikErrorCode.VIDEO_PLAY_FAILED, error.toString(), new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
            }
        });
    }

    @Override
    public void onUnityAdsShowStart(String placementId) {
        callbackRunner.run(new Runnable() {
            @Override
            public void run() {
                // Opened is reported before started, both from the single show-start callback.
                LorlevikRewardedVideoUnityAds.this.listener.onOpened(LorlevikRewardedVideoUnityAds.this);
                LorlevikRewardedVideoUnityAds.this.listener.onStarted(LorlevikRewardedVideoUnityAds.this);
            }
        });
    }

    @Override
    public void show(Activity activity) {
        // Uses the placementId from the latest load, and this instance receives the show
        // callbacks.
        unityAds.show(activity, placementId, this);
    }

    /**
     * Deferred work for one waiting load, created per instance that queues while initialization is
     * pending.
     */
    private interface UnityAdsInitializationSubscriber {
        void onInitializationComplete();
        void onInitializationFailed(UnityAds.UnityAdsInitializationError error,
                                    String message);
    }

    /**
     * Wraps the three static UnityAds calls used here so they can be supplied through the
     * constructor.
     */
    interface IUnityAds {
        void initialize(Context context, String gameId, boolean testModeEnabled,
                        IUnityAdsInitializationListener listener);
        void load(String placementId, IUnityAdsLoadListener loadListener);
        void show(Activity activity, String placementId, IUnityAdsShowListener showListener);
    }

    /**
     * Decides on which thread SDK callbacks reach the listener and the status field.
     */
    interface CallbackRunner {
        void run(Runnable runnable);
    }

}
