package manager;

import com.ixvano.android.dpoint.analytics.ImpressionFirebaseInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.json.model.sub.TargetRecommendCampaignData;

import java.util.LinkedHashMap;
import java.util.Map;

import model.TargetImpressionData;
import com.ixvano.android.dpoint.data.SendTargetDisplayResult;

/**
 * The display timers of the targets on the current screen. Each timer is a
 * {@link SendTargetDisplayManager} count keyed by the target's place; targets registered for the
 * screen are counted again from zero when the screen's content changes ({@link #refresh()}).
 */
public final class ScreenRefresher {

    private static ScreenRefresher instance;

    private final SendTargetDisplayManager manager = SendTargetDisplayManager.getInstance();
    private final Map<String, SendTargetDisplayResult> targets = new LinkedHashMap<>();

    private ScreenRefresher() {
    }

    /**
     * @return the shared timers, or null before the application has started
     */
    public static synchronized ScreenRefresher getInstance() {
        if (instance == null && DocomoApplication.getInstance() != null) {
            instance = new ScreenRefresher();
        }
        return instance;
    }

    /**
     * Starts the timer of a target.
     *
     * @param targetId the target's id, sent with its display result
     * @param key      the target's place
     */
    public void startTimer(final String targetId, final String key) {
        manager.startCount(new SendTargetDisplayResult(targetId, key));
    }

    /**
     * @param key the place whose timer stops
     */
    public void stopTimer(final String key) {
        manager.stopCount(key);
    }

    /**
     * Starts the timer of a listed content; its impression event is sent with the display result.
     */
    public void start(final TargetImpressionData data) {
        manager.startCountWithImpression(new SendTargetDisplayResult(data.getCategoryId(), data.getTargetId()),
                data.createImpression());
    }

    /**
     * Stops the timer of a listed content.
     */
    public void stop(final TargetImpressionData data) {
        manager.stopCount(data.getTargetId());
    }

    /**
     * Starts the timer of a target.
     */
    public void startTimer(final SendTargetDisplayResult result) {
        manager.startCount(result);
    }

    /**
     * Stops the timer of the target at a screen place.
     */
    public void stopTimer(final String screenName, final String extraParam) {
        manager.stopCount(SendTargetDisplayResult.keyOf(screenName, extraParam));
    }

    /**
     * Registers a target of the current screen, so that {@link #refresh()} counts it again.
     */
    public void registerTarget(final SendTargetDisplayResult result) {
        targets.put(result.getDisplayKey(), result);
    }

    /**
     * Forgets the target at a screen place.
     */
    public void unregisterTarget(final String screenName, final String extraParam) {
        targets.remove(SendTargetDisplayResult.keyOf(screenName, extraParam));
    }

    /**
     * Starts the timer of a recommended campaign, sent under the campaign's id when it has one.
     *
     * @param targetId     the target's id
     * @param key          the target's place
     * @param campaignData the campaign (may be null)
     * @param info         the impression event sent with the display result
     */
    public void startCampaignTimer(final String targetId, final String key, final TargetRecommendCampaignData campaignData,
                                   final ImpressionFirebaseInfo info) {
        final String id = campaignData != null && campaignData.getCId() != null ? campaignData.getCId() : targetId;
        manager.startCountWithImpression(new SendTargetDisplayResult(id, key), info);
    }

    /**
     * The screen's content changed (e.g. another tab was chosen): the registered targets are
     * counted again from zero.
     */
    public void refresh() {
        for (SendTargetDisplayResult result : targets.values()) {
            manager.stopCount(result.getDisplayKey());
            manager.startCount(result);
        }
    }
}
