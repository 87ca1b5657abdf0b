/*
 * Wraps a Tapjoy limited placement as a rewarded video custom event. load checks child-directed
 * targeting, asks the shared manager to connect Tapjoy, and once connected builds a placement,
 * attaches both listeners and requests content. Tapjoy callbacks update adnetworkStatus directly
 * and pass each event to the mediation listener through an IMainRunner, which by default posts to
 * the main looper. show plays content only when status is LOADED and the placement reports content
 * ready; otherwise it reports a play failure. The package-private constructor lets a logger and
 * runner be injected in place of the defaults.
 */
package jp.lorlevik.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import java.util.Locale;
import java.util.Map;

import jp.lorlevik.fluctsdk.ChildDirectedConfigs;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikInternalLog;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoCustomEvent;
import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;

/**
 * Adapts a Tapjoy limited placement to the lorlevik rewarded video listener. Status moves NOT_LOADED
 * to LOADING, then to LOADED or NOT_DISPLAYABLE, and never returns to NOT_LOADED, so each instance
 * loads at most once.
 */
public class LorlevikRewardedVideoTapjoy extends LorlevikRewardedVideoCustomEvent {
    private static final String TAG = "LorlevikRewardedVideoTapjoy";

    private static final String NAME = "Tapjoy";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getSdkVersion() {
        return Tapjoy.getVersion();
    }

    /**
     * Read from the serverExtra keys "sdk_key" and "placement_name" at construction; a missing key
     * leaves null, which is passed on unchanged to the connect call or the placement lookup.
     */
    private final String mSdkKey;
    private final String mPlacementName;
    private final ILogger mLogger;
    private final IMainRunner mRunner;

    /**
     * Default wiring: warnings go to the lorlevik internal log and callbacks are posted to the main
     * thread.
     */
    public LorlevikRewardedVideoTapjoy(Map<String, String> serverExtra, Activity activity, Boolean isTesting, Boolean enableLoggingUnsecureLibrary, Listener rewardedVideoListener, LorlevikAdRequestTargeting lorlevikAdRequestTargeting) {
        this(serverExtra, activity, isTesting, enableLoggingUnsecureLibrary, rewardedVideoListener, lorlevikAdRequestTargeting,
                new ILogger() {
                    @Override
                    public void warn(String message) {
                        LorlevikInternalLog.w(TAG, (message));
                    }
                },
                new IMainRunner() {
                    @Override
                    public void run(Runnable runnable) {
                        // A new Handler is made per call, and post queues the runnable, so
                        // listener callbacks run on the main thread after the current callback
                        // returns, even when already on it.
                        new Handler(Looper.getMainLooper()).post(runnable);
                    }
                });
    }

    LorlevikRewardedVideoTapjoy(Map<String, String> serverExtra, Activity activity, Boolean isTesting, Boolean enableLoggingUnsecureLibrary, Listener rewardedVideoListener, LorlevikAdRequestTargeting lorlevikAdRequestTargeting, ILogger logger, IMainRunner runner) {
        super(serverExtra, isTesting, enableLoggingUnsecureLibrary, rewardedVideoListener, lorlevikAdRequestTargeting);
        // load requires this starting state; with any other status, load only logs a warning and
        // sets the activity.
        adnetworkStatus = AdnetworkStatus.NOT_LOADED;

        mSdkKey = serverExtra.get("sdk_key");
        mPlacementName = serverExtra.get("placement_name");
        mLogger = logger;
        mRunner = runner;
    }

    @Override
    public void load(Map<String, String> serverExtra, final Activity activity) {
        // Child-directed requests (COPPA or GDPR child config) fail at once with
        // NOT_CERTIFIED_ADNETWORK_BY_GOOGLE_PLAY. The listener is called synchronously on the
        // caller's thread and no connect is attempted.
        if (targeting != null && ChildDirectedConfigs.isChildForCOPPAOrGDPR(targeting.getChildDirectedConfigs())) {
            adnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            listener.onFailedToLoad(LorlevikRewardedVideoTapjoy.this, LorlevikErrorCode.NOT_CERTIFIED_ADNETWORK_BY_GOOGLE_PLAY, null, new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
            return;
        }

        // Both the status and an existing placement are checked, so a call while LOADING, after
        // LOADED or after any failure only logs a warning.
        if (loadStatus() != AdnetworkStatus.NOT_LOADED || mPlacement != null) {
            mLogger.warn("`LorlevikRewardedVideoTapjoy#load` was already fired. Do nothing.");
        } else {
            // Set before the asynchronous connect, so a second load made while connecting hits the
            // guard above.
            adnetworkStatus = AdnetworkStatus.LOADING;
            LorlevikRewardedVideoTapjoyManager.getInstance().connectIfNeeded(activity.getApplicationContext(), mSdkKey, debugMode,
                    new LorlevikRewardedVideoTapjoyManager.IConnectionListener() {
                        @Override
                        public void onConnectSuccess(boolean isConnected) {
                            // Connection results may arrive on a Tapjoy thread, so they are handed
                            // to mRunner and placement creation runs there (the main thread by
                            // default). The isConnected flag is not read here.
                            mRunner.run(new Runnable() {
                                @Override
                                public void run() {
                                    LorlevikRewardedVideoTapjoy.this.onConnectSuccess();
                                }
                            });
                        }

                        @Override
                        public void onConnectFailure() {
                            mRunner.run(new Runnable() {
                                @Override
                                public void run() {
                                    LorlevikRewardedVideoTapjoy.this.onConnectFailure();
                                }
                            });
                        }
                    });
        }

        // Runs on every path past the child check, including the already-loaded warning path, so
        // each load call hands its activity to Tapjoy.
        Tapjoy.setActivity(activity);
    }

    @Override
    public AdnetworkStatus loadStatus() {
        return adnetworkStatus;
    }

    void onConnectSuccess() {
        // Reached only after a successful connect. The placement is created with placementListener
        // so request results drive the status, and the video listener is attached before
        // requestContent starts the request.
        mPlacement = Tapjoy.getLimitedPlacement(mPlacementName, placementListener);

        mPlacement.setMediationName("lorlevik");
        mPlacement.setAdapterVersion("9.4.8");

        mPlacement.setVideoListener(videoListener);

        mPlacement.requestContent();
    }

    void onConnectFailure() {
        // A connect failure ends this instance: status becomes NOT_DISPLAYABLE and onFailedToLoad
        // gets LOAD_FAILED with the CONNECTION_FAILED string.
        adnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
        listener.onFailedToLoad(LorlevikRewardedVideoTapjoy.this, LorlevikErrorCode.LOAD_FAILED, TapjoyErrorExt.CONNECTION_FAILED.adnetworkError, new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
    }

    /**
     * Null until onConnectSuccess; load treats a non-null value as already loaded, and show
     * requires it.
     */
    TJPlacement mPlacement = null;

    @Override
    public void show(Activity activity) {

        // Both checks are needed: LOADED comes from onContentReady, and isContentReady is asked
        // again at show time. Example: status LOADED but the placement is no longer ready, so the
        // else branch sets NOT_DISPLAYABLE and reports CANT_SHOW synchronously, not through
        // mRunner.
        boolean isReadyToShow = mPlacement != null && mPlacement.isContentReady();

        if (adnetworkStatus == AdnetworkStatus.LOADED && isReadyToShow) {
            mPlacement.showContent();
        }
        else {
            adnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            listener.onFailedToPlay(LorlevikRewardedVideoTapjoy.this, LorlevikErrorCode.VIDEO_PLAY_FAILED, TapjoyErrorExt.CANT_SHOW.adnetworkError, new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
        }
    }

    /**
     * Extra error strings for failures the adapter detects itself. They are sent as the adnetwork
     * error next to a LorlevikErrorCode, and each string equals its constant's name.
     */
    enum TapjoyErrorExt {
        CONNECTION_FAILED("CONNECTION_FAILED"),
        NO_ADS("NO_ADS"),
        CANT_SHOW("CANT_SHOW");

        TapjoyErrorExt(String s) {
            adnetworkError = s;
        }

        // NOTE: メディエーション実装側から見たtapjoyのErrorCodeの拡張
        public final String adnetworkError;
    }

    // ------------------------ PlacementListener定義

    final TJPlacementVideoListener videoListener = new TJPlacementVideoListener() {
        @Override
        public void onVideoStart(TJPlacement tjPlacement) {
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    listener.onStarted(LorlevikRewardedVideoTapjoy.this);
                }
            });
        }

        @Override
        public void onVideoError(TJPlacement tjPlacement, String video_error) {
            // Status changes on the callback thread before the failure is posted, so a loadStatus
            // or show call right after already sees NOT_DISPLAYABLE. Tapjoy's error text is passed
            // on unchanged.
            adnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    listener.onFailedToPlay(LorlevikRewardedVideoTapjoy.this, LorlevikErrorCode.VIDEO_PLAY_FAILED, video_error, new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
                }
            });
        }

        @Override
        public void onVideoComplete(TJPlacement tjPlacement) {
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    // The reward callback fires when the video completes; onRewardRequest below
                    // only logs.
                    listener.onShouledReward(LorlevikRewardedVideoTapjoy.this);
                }
            });
        }
    };

    final TJPlacementListener placementListener = new TJPlacementListener() {
        @Override
        public void onRequestSuccess(TJPlacement tjPlacement) {
            // A success with content available waits for onContentReady to move to LOADED; only a
            // success without content becomes a NO_ADS load failure.
            if (tjPlacement.isContentAvailable()) {
                return;
            }

            adnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    listener.onFailedToLoad(LorlevikRewardedVideoTapjoy.this, LorlevikErrorCode.NO_ADS, TapjoyErrorExt.NO_ADS.adnetworkError, new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
                }
            });
        }

        @Override
        public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
            adnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    // The numeric Tapjoy error code is turned into text for the adnetwork error
                    // field.
                    listener.onFailedToLoad(LorlevikRewardedVideoTapjoy.this, LorlevikErrorCode.LOAD_FAILED, String.valueOf(tjError.code), new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
                }
            });
        }

        @Override
        public void onContentReady(TJPlacement tjPlacement) {
            // The only place status becomes LOADED, which show requires.
            adnetworkStatus = AdnetworkStatus.LOADED;
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    listener.onLoaded(LorlevikRewardedVideoTapjoy.this);
                }
            });
        }

        @Override
        public void onContentShow(TJPlacement tjPlacement) {
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    listener.onOpened(LorlevikRewardedVideoTapjoy.this);
                }
            });
        }

        @Override
        public void onContentDismiss(TJPlacement tjPlacement) {
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    listener.onClosed(LorlevikRewardedVideoTapjoy.this);
                }
            });
        }

        @Override
        public void onPurchaseRequest(TJPlacement tjPlacement, final TJActionRequest tjActionRequest, final String productId) {
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    // Purchase and reward action requests are only logged. Locale.ROOT keeps the
                    // formatting independent of the device locale.
                    mLogger.warn(String.format(Locale.ROOT, "`onPurchaseRequest` was fired. Do nothing. reqId: `%s`, productId: `%s`.", tjActionRequest.getRequestId(), productId));
                }
            });
        }

        @Override
        public void onRewardRequest(TJPlacement tjPlacement, final TJActionRequest tjActionRequest, final String itemId, final int quantity) {
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    mLogger.warn(String.format(Locale.ROOT, "`onRewardRequest` was fired. Do nothing. reqId: `%s`, itemId: `%s`, quantity: `%d`.", tjActionRequest.getRequestId(), itemId, quantity));
                }
            });
        }

        @Override
        public void onClick(TJPlacement tjPlacement) {
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    listener.onClicked(LorlevikRewardedVideoTapjoy.this);
                }
            });
        }
    };

    /**
     * ILogger receives warnings and IMainRunner decides where listener callbacks run; both are set
     * through the package-private constructor.
     */
    interface ILogger {
        void warn(String s);
    }

    interface IMainRunner {
        void run(Runnable runnable);
    }
}
