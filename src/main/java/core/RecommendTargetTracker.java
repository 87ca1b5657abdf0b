package core;

import android.text.TextUtils;

import com.ixvano.android.dpointsdk.localinterface.TargetRecommendEventListenerInterface;

import java.util.HashMap;
import java.util.Map;

import session.UserSession;

/**
 * Tracks which recommend targets are on screen and reports each newly shown target once to the
 * host's {@link TargetRecommendEventListenerInterface#sendUserDisplayHistory(String, String)}.
 * There is an instance only while the SDK session runs.
 */
public final class RecommendTargetTracker {

    private static RecommendTargetTracker sInstance;
    private static UserSession sSession;

    private final Map<String, String> displayedTargets = new HashMap<>();
    private boolean displayed;

    private RecommendTargetTracker() {
    }

    /**
     * @return the tracker of the running session, or null without one
     */
    public static synchronized RecommendTargetTracker getInstance() {
        UserSession session = UserSession.getInstance();
        if (session == null) {
            return null;
        }
        if (sInstance == null || sSession != session) {
            sInstance = new RecommendTargetTracker();
            sSession = session;
        }
        return sInstance;
    }

    /**
     * @param displayed whether a recommend area is at least half on screen
     */
    public void setDisplayed(boolean displayed) {
        this.displayed = displayed;
    }

    /**
     * A target of the type is on screen; a new target is reported to the host.
     *
     * @param targetId the target shown
     * @param targetType the kind of area
     */
    public void notifyDisplayed(String targetId, String targetType) {
        if (!displayed || TextUtils.isEmpty(targetId)) {
            return;
        }
        String key = targetType != null ? targetType : "";
        if (targetId.equals(displayedTargets.get(key))) {
            return;
        }
        displayedTargets.put(key, targetId);
        TargetRecommendEventListenerInterface listener = sSession.getTargetRecommendEventListener();
        if (listener != null) {
            listener.sendUserDisplayHistory(targetId, targetType);
        }
    }

    /**
     * The area of the type left the screen; its target is reported again when shown again.
     *
     * @param targetType the kind of area
     */
    public void notifyHidden(String targetType) {
        displayedTargets.remove(targetType != null ? targetType : "");
    }
}
