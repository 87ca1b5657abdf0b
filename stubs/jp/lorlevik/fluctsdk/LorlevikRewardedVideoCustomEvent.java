/*
 * Stand-in for the Lorlevik mediation SDK (not served by any registry): the base class its rewarded-video
 * adapters extend. Only the members the adapters in jp.lorlevik.mediation use are here, plus the creation of
 * an adapter by class name, the way the mediation core builds them from its server settings.
 */
package jp.lorlevik.fluctsdk;

import android.app.Activity;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;

/**
 * Base of one ad network's rewarded video for one request. The adapter reports through {@link Listener}.
 */
public abstract class LorlevikRewardedVideoCustomEvent {

    /** Load state; adapters update it as the network answers. */
    protected AdnetworkStatus adnetworkStatus = AdnetworkStatus.NOT_LOADED;
    protected final Listener listener;
    protected final LorlevikAdRequestTargeting targeting;
    protected final Boolean testMode;
    protected final Boolean debugMode;

    public LorlevikRewardedVideoCustomEvent(Map<String, String> params, Boolean testMode, Boolean debugMode,
                                            Listener listener, LorlevikAdRequestTargeting targeting) {
        this.testMode = testMode;
        this.debugMode = debugMode;
        this.listener = listener;
        this.targeting = targeting;
    }

    public abstract String getSdkVersion();

    public abstract String getName();

    public abstract void load(Map<String, String> params, Activity activity);

    public abstract AdnetworkStatus loadStatus();

    public abstract void show(Activity activity);

    /**
     * Creates the adapter named by className through its public
     * (Map, Activity, Boolean, Boolean, Listener, LorlevikAdRequestTargeting) constructor.
     * An adapter that rejects its settings throws {@link jp.lorlevik.fluctsdk.shared.AdnetworkCreativeParseException}.
     */
    public static LorlevikRewardedVideoCustomEvent create(String className, Map<String, String> params, Activity activity,
                                                          Boolean testMode, Boolean debugMode, Listener listener,
                                                          LorlevikAdRequestTargeting targeting)
            throws ReflectiveOperationException {
        Class<? extends LorlevikRewardedVideoCustomEvent> type =
                Class.forName(className).asSubclass(LorlevikRewardedVideoCustomEvent.class);
        try {
            return type.getConstructor(Map.class, Activity.class, Boolean.class, Boolean.class, Listener.class,
                    LorlevikAdRequestTargeting.class).newInstance(params, activity, testMode, debugMode, listener, targeting);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Receives the adapter's events.
     */
    public interface Listener {
        void onLoaded(LorlevikRewardedVideoCustomEvent customEvent);

        void onFailedToLoad(LorlevikRewardedVideoCustomEvent customEvent, LorlevikErrorCode errorCode,
                            String adnetworkErrorCode, FullscreenVideoLogEventBuilder.ExtraCreativeInfo extraInfo);

        void onOpened(LorlevikRewardedVideoCustomEvent customEvent);

        void onStarted(LorlevikRewardedVideoCustomEvent customEvent);

        void onShouledReward(LorlevikRewardedVideoCustomEvent customEvent);

        void onClicked(LorlevikRewardedVideoCustomEvent customEvent);

        void onClosed(LorlevikRewardedVideoCustomEvent customEvent);

        void onFailedToPlay(LorlevikRewardedVideoCustomEvent customEvent, LorlevikErrorCode errorCode,
                            String adnetworkErrorCode, FullscreenVideoLogEventBuilder.ExtraCreativeInfo extraInfo);
    }
}
