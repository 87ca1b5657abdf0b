package manager;

import android.os.Handler;
import android.os.Looper;

import com.ixvano.android.dpoint.analytics.ImpressionFirebaseInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;

/**
 * Impression timer of the shopping stamp setting banner on the top screen: once the banner has
 * stayed shown for {@link SendTargetDisplayManager#DISPLAY_TIME_MILLIS}, its impression event is
 * sent (once per display).
 */
public final class ShoppingStampTimer {

    private static ShoppingStampTimer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;
    private boolean sent;

    private ShoppingStampTimer() {
    }

    /**
     * @return the shared timer
     */
    public static synchronized ShoppingStampTimer getInstance() {
        if (instance == null) {
            instance = new ShoppingStampTimer();
        }
        return instance;
    }

    /**
     * Starts the timer, unless it runs already or the impression of this display was sent.
     *
     * @param info the banner's impression event
     */
    public void start(final ImpressionFirebaseInfo info) {
        if (pending != null || sent) {
            return;
        }
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                sent = true;
                final DocomoApplication app = DocomoApplication.getInstance();
                if (app != null) {
                    app.sendFirebaseEvent(info);
                }
            }
        };
        handler.postDelayed(pending, SendTargetDisplayManager.DISPLAY_TIME_MILLIS);
    }

    /**
     * Stops the timer; the next display counts again.
     */
    public void stop() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
        sent = false;
    }
}
