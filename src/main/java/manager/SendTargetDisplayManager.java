package manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ixvano.android.dpoint.analytics.FireBaseAnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.service.TargetDisplayResultRequestService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.util.AppLogger;
import com.ixvano.android.dpoint.data.DisplayResultParams;
import com.ixvano.android.dpoint.data.SendTargetDisplayResult;

/**
 * Counts how long each target stays on screen (per display key) and, once it has been shown for
 * {@link #DISPLAY_TIME_MILLIS} without a stop, sends its display result through
 * TargetDisplayResultRequestService (and its impression event when one was given). A target is
 * sent once per display; stopping the count lets the next display send it again.
 */
public final class SendTargetDisplayManager {

    /** How long a target must stay shown before its display result is sent. */
    public static final long DISPLAY_TIME_MILLIS = 1000L;

    private static final String TAG = SendTargetDisplayManager.class.getSimpleName();
    private static SendTargetDisplayManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> counting = new HashMap<>();
    private final Map<String, Runnable> paused = new HashMap<>();
    private final Set<String> sent = new HashSet<>();

    private SendTargetDisplayManager() {
    }

    /**
     * @return the shared manager
     */
    public static synchronized SendTargetDisplayManager getInstance() {
        if (instance == null) {
            instance = new SendTargetDisplayManager();
        }
        return instance;
    }

    /**
     * Starts counting a target's display, unless it is already counting or already sent.
     *
     * @param result the target and its place
     */
    public void startCount(final SendTargetDisplayResult result) {
        startCountWithImpression(result, null);
    }

    /**
     * Like {@link #startCount(SendTargetDisplayResult)}; the impression event is sent with the result.
     *
     * @param result the target and its place
     * @param info   the impression event, or null for none
     */
    public void startCountWithImpression(final SendTargetDisplayResult result, final FireBaseAnalyticsInfo info) {
        final String key = result.getDisplayKey();
        if (key == null || counting.containsKey(key) || sent.contains(key)) {
            return;
        }
        paused.remove(key);
        final Runnable send = new Runnable() {
            @Override
            public void run() {
                counting.remove(key);
                sent.add(key);
                send(result, info);
            }
        };
        counting.put(key, send);
        handler.postDelayed(send, DISPLAY_TIME_MILLIS);
    }

    /**
     * Stops counting the display at a place; the next display there counts (and sends) again.
     *
     * @param displayKey the place's display key (null does nothing)
     */
    public void stopCount(final String displayKey) {
        if (displayKey == null) {
            return;
        }
        paused.remove(displayKey);
        final Runnable send = counting.remove(displayKey);
        if (send != null) {
            handler.removeCallbacks(send);
        }
        sent.remove(displayKey);
    }

    /**
     * The screen lost the focus (a dialog or another window covers it): the running counts pause.
     */
    public void onFocusLost() {
        for (final Map.Entry<String, Runnable> entry : counting.entrySet()) {
            handler.removeCallbacks(entry.getValue());
            paused.put(entry.getKey(), entry.getValue());
        }
        counting.clear();
    }

    /**
     * The screen has the focus again: the paused counts start again from zero.
     */
    public void onFocusGained() {
        for (final Map.Entry<String, Runnable> entry : paused.entrySet()) {
            counting.put(entry.getKey(), entry.getValue());
            handler.postDelayed(entry.getValue(), DISPLAY_TIME_MILLIS);
        }
        paused.clear();
    }

    /**
     * The screen was resumed: the counts paused while it was hidden start again, as on
     * {@link #onFocusGained()}.
     */
    public void resume() {
        onFocusGained();
    }

    private void send(final SendTargetDisplayResult result, final FireBaseAnalyticsInfo info) {
        final DocomoApplication app = DocomoApplication.getInstance();
        if (app == null) {
            return;
        }
        AppLogger.d(TAG, "display result cid:" + result.getTargetId() + " key:" + result.getDisplayKey());
        final Context context = app.getApplicationContext();
        final Intent intent = new Intent(context, TargetDisplayResultRequestService.class);
        intent.putExtra(DisplayResultParams.EXTRA_CID, result.getTargetId());
        intent.putExtra(DisplayResultParams.EXTRA_FRAME_ID, result.getDisplayKey());
        context.startService(intent);
        if (info != null) {
            app.sendFirebaseEvent(info);
        }
    }
}
