package com.ixvano.android.dpointsdk.view;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left until a wall-clock time in a text view ("h:mm:ss", updated every second) and
 * tells its listener when the time has come.
 */
public class CountdownTimer {
    private static final long TICK_MILLIS = 1000L;

    /** Hears the end of the countdown. */
    public interface CountdownListener {
        /** The countdown reached its end time. */
        void onCountdownFinished();
    }

    private final CountdownListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tick;

    /** @param listener hears the end of the countdown */
    public CountdownTimer(CountdownListener listener) {
        this.listener = listener;
    }

    /**
     * Starts counting down; a running countdown is stopped first.
     *
     * @param endTime  wall-clock end time (ms)
     * @param textView shows the time left
     */
    public void start(final long endTime, final TextView textView) {
        stop();
        tick = new Runnable() {
            @Override
            public void run() {
                final long left = endTime - System.currentTimeMillis();
                if (left <= 0) {
                    textView.setText(format(0));
                    tick = null;
                    listener.onCountdownFinished();
                    return;
                }
                textView.setText(format(left));
                handler.postDelayed(this, TICK_MILLIS);
            }
        };
        tick.run();
    }

    /** Stops the countdown; the listener is not told. */
    public void stop() {
        if (tick != null) {
            handler.removeCallbacks(tick);
            tick = null;
        }
    }

    private static String format(long millis) {
        final long seconds = (millis + TICK_MILLIS - 1) / TICK_MILLIS;
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
