package manager;

import java.util.HashMap;
import java.util.Map;

import com.ixvano.android.dpoint.data.SendTargetDisplayResult;

/**
 * Display timers of the contents of the shortcut semi-modal: a content shown long enough has its
 * display result sent under its content id and the modal's display id (through
 * {@link SendTargetDisplayManager}).
 */
public final class SemiModalTimer {

    private static SemiModalTimer instance;

    private final Map<String, String> displayKeys = new HashMap<>();

    private SemiModalTimer() {
    }

    /**
     * @return the shared timers
     */
    public static synchronized SemiModalTimer getInstance() {
        if (instance == null) {
            instance = new SemiModalTimer();
        }
        return instance;
    }

    /**
     * Starts the timer of a content.
     *
     * @param displayId the semi-modal's display id
     * @param contentId the content's id
     */
    public void start(final String displayId, final String contentId) {
        final String key = SendTargetDisplayResult.keyOf(displayId, contentId);
        displayKeys.put(contentId, key);
        SendTargetDisplayManager.getInstance().startCount(new SendTargetDisplayResult(contentId, key));
    }

    /**
     * Stops the timer of a content; its next display counts again.
     *
     * @param contentId the content's id
     */
    public void stop(final String contentId) {
        SendTargetDisplayManager.getInstance().stopCount(displayKeys.remove(contentId));
    }
}
