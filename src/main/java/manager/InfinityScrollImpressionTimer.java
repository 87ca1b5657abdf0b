package manager;

import android.os.Handler;
import android.os.Looper;

import com.ixvano.android.dpoint.analytics.InfinityScrollImpressionFirebaseInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import tracking.ImpressionInfo;

/**
 * Impression timers of the infinity-scroll cards on the top screen, one per card (source id and
 * contents id): once a card has stayed shown for {@link SendTargetDisplayManager#DISPLAY_TIME_MILLIS},
 * its "event_impression" is sent (once per display).
 */
public final class InfinityScrollImpressionTimer {

    private static InfinityScrollImpressionTimer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> pending = new HashMap<>();
    private final Set<String> sent = new HashSet<>();

    private InfinityScrollImpressionTimer() {
    }

    /**
     * @return the shared timers
     */
    public static synchronized InfinityScrollImpressionTimer getInstance() {
        if (instance == null) {
            instance = new InfinityScrollImpressionTimer();
        }
        return instance;
    }

    private static String key(final String sourceId, final String contentsId) {
        return sourceId + "\n" + contentsId;
    }

    /**
     * Starts the timer of a card, unless it runs already or its impression of this display was sent.
     *
     * @param screenName     screen the card is shown on
     * @param blockId        the card's parent block id
     * @param sourceId       the card's source block id
     * @param contentsId     the card's contents id
     * @param linkUrl        the card's link
     * @param position       the card's position in its block
     * @param impressionInfo where the card is shown (parameters of the event)
     */
    public void start(final String screenName, final String blockId, final String sourceId, final String contentsId,
                      final String linkUrl, final int position, final ImpressionInfo impressionInfo) {
        final String key = key(sourceId, contentsId);
        if (pending.containsKey(key) || sent.contains(key)) {
            return;
        }
        final Runnable send = new Runnable() {
            @Override
            public void run() {
                pending.remove(key);
                sent.add(key);
                final DocomoApplication app = DocomoApplication.getInstance();
                if (app == null || impressionInfo == null) {
                    return;
                }
                app.sendFirebaseEvent(InfinityScrollImpressionFirebaseInfo.createImpression(screenName, linkUrl,
                        String.valueOf(position), impressionInfo.isImageBanner(), impressionInfo));
            }
        };
        pending.put(key, send);
        handler.postDelayed(send, SendTargetDisplayManager.DISPLAY_TIME_MILLIS);
    }

    /**
     * Stops the timer of a card; its next display counts again.
     *
     * @param sourceId   the card's source block id
     * @param contentsId the card's contents id
     */
    public void stop(final String sourceId, final String contentsId) {
        final String key = key(sourceId, contentsId);
        final Runnable send = pending.remove(key);
        if (send != null) {
            handler.removeCallbacks(send);
        }
        sent.remove(key);
    }
}
