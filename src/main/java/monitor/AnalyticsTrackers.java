package monitor;

import android.app.Activity;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.ixvano.android.dpoint.activity.ReceiptModalActivity;
import com.ixvano.android.dpoint.application.DocomoApplication;

import hc.AnalyticsAction;

/**
 * Time-on-screen trackers of the receipt modal. Each tracker is attached to the modal when it
 * resumes, measures from {@code start()} and sends one view event (category: the receipt page's
 * screen id, action {@link AnalyticsAction#VIEW}, label: tracker name and whole seconds shown)
 * when its measurement ends.
 */
public final class AnalyticsTrackers {

    private AnalyticsTrackers() {
    }

    /**
     * Sends the time measured since {@code startTime} for the attached modal.
     */
    private static void send(final Activity activity, final String name, final long startTime) {
        if (activity == null || startTime < 0) {
            return;
        }
        final String screenId = activity instanceof ReceiptModalActivity
                ? ((ReceiptModalActivity) activity).getCurrentScreenId()
                : activity.getClass().getSimpleName();
        final long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
        DocomoApplication.getInstance().sendAnalytics(screenId, AnalyticsAction.VIEW.getValue(), name + "_" + seconds);
    }

    /**
     * Measures how long the modal's animations play: from {@link #start()} to {@link #pause()}.
     */
    public static class AnimationTracker {
        private Activity activity;
        private long startTime = -1;

        /** @param activity the modal being measured */
        public void attach(final Activity activity) {
            this.activity = activity;
        }

        /** Starts (or restarts) the measurement. */
        public void start() {
            startTime = SystemClock.elapsedRealtime();
        }

        /** Ends the measurement and sends it; a pause without a running measurement sends nothing. */
        public void pause() {
            send(activity, "Animation", startTime);
            startTime = -1;
        }
    }

    /**
     * Measures how long the modal stays in front: from {@link #start()} until the attached screen
     * stops.
     */
    public static class LifecycleTracker implements DefaultLifecycleObserver {
        private Activity activity;
        private long startTime = -1;

        /** @param activity the modal being measured; its lifecycle ends the measurement */
        public void attach(final Activity activity) {
            if (this.activity instanceof LifecycleOwner) {
                ((LifecycleOwner) this.activity).getLifecycle().removeObserver(this);
            }
            this.activity = activity;
            if (activity instanceof LifecycleOwner) {
                ((LifecycleOwner) activity).getLifecycle().addObserver(this);
            }
        }

        /** Starts (or restarts) the measurement. */
        public void start() {
            startTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onStop(@NonNull final LifecycleOwner owner) {
            send(activity, "Lifecycle", startTime);
            startTime = -1;
        }
    }
}
