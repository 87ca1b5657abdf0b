package manager;

import android.os.Handler;
import android.os.Looper;

import com.ixvano.android.dpoint.analytics.RankNotificationImpressionFirebaseInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Impression timers of the rank and long-term incentive notices, one per incentive code: once a
 * notice has stayed shown for {@link SendTargetDisplayManager#DISPLAY_TIME_MILLIS}, its custom
 * dimensions are set and its impression event is sent (once per display).
 */
public final class RankImpressionTimer {

    private static RankImpressionTimer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> pending = new HashMap<>();
    private final Set<String> sent = new HashSet<>();
    private final Set<String> rankKeys = new HashSet<>();

    private RankImpressionTimer() {
    }

    /**
     * @return the shared timers
     */
    public static synchronized RankImpressionTimer getInstance() {
        if (instance == null) {
            instance = new RankImpressionTimer();
        }
        return instance;
    }

    /**
     * Starts the timer of a notice, unless it runs already or its impression of this display was sent.
     *
     * @param rankCode         the rank the notice is about
     * @param incentiveCode    the notice's incentive code (its timer's key)
     * @param customDimensions custom dimensions set before the event (may be null)
     * @param impressionInfo   the notice's impression event (null sends no event)
     */
    public void start(final String rankCode, final String incentiveCode, final ArrayList<CustomDimensionData> customDimensions,
                      final RankNotificationImpressionFirebaseInfo impressionInfo) {
        final String key = incentiveCode != null ? incentiveCode : rankCode;
        if (key == null || pending.containsKey(key) || sent.contains(key)) {
            return;
        }
        if (incentiveCode == null) {
            rankKeys.add(key);
        }
        final Runnable send = new Runnable() {
            @Override
            public void run() {
                pending.remove(key);
                sent.add(key);
                final DocomoApplication app = DocomoApplication.getInstance();
                if (app == null) {
                    return;
                }
                if (customDimensions != null) {
                    for (CustomDimensionData dimension : customDimensions) {
                        app.setCustomDimension(dimension);
                    }
                }
                if (impressionInfo != null) {
                    app.sendFirebaseEvent(impressionInfo);
                }
            }
        };
        pending.put(key, send);
        handler.postDelayed(send, SendTargetDisplayManager.DISPLAY_TIME_MILLIS);
    }

    /**
     * Stops the timer of a notice; its next display counts again.
     *
     * @param incentiveCode the notice's incentive code (null stops the timers of notices without one)
     */
    public void stop(final String incentiveCode) {
        if (incentiveCode == null) {
            for (String key : rankKeys) {
                stop(key);
            }
            rankKeys.clear();
            return;
        }
        final Runnable send = pending.remove(incentiveCode);
        if (send != null) {
            handler.removeCallbacks(send);
        }
        sent.remove(incentiveCode);
    }
}
