package monitor;

import android.app.Activity;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.ixvano.android.dpoint.activity.ReceiptModalActivity;
import com.ixvano.android.dpoint.activity.RenewalBaseActivity;
import com.ixvano.android.dpoint.application.DocomoApplication;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;

/**
 * Time-on-screen trackers of the receipt modal and the shopping stamp screens. Each tracker is
 * attached to its screen when it resumes, measures from {@code start()} and sends one view event
 * (category: the screen id (for the receipt modal its current page's), action
 * {@link AnalyticsAction#VIEW}, label: tracker name and whole seconds shown) when its measurement
 * ends.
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
        final String screenId;
        if (activity instanceof ReceiptModalActivity) {
            screenId = ((ReceiptModalActivity) activity).getCurrentScreenId();
        } else if (activity instanceof RenewalBaseActivity && ((RenewalBaseActivity) activity).getScreenId() != null) {
            screenId = ((RenewalBaseActivity) activity).getScreenId().getName();
        } else {
            screenId = activity.getClass().getSimpleName();
        }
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

    /**
     * Measures how long a screen stays in front: from {@link #start()} (on resume) to
     * {@link #stop()} (on pause).
     */
    public static class ScreenTracker {
        private final String name;
        private Activity activity;
        private long startTime = -1;

        /** @param name tracker name, the start of the sent label */
        ScreenTracker(final String name) {
            this.name = name;
        }

        /** @param activity the screen being measured */
        public void attach(final Activity activity) {
            this.activity = activity;
        }

        /** Starts (or restarts) the measurement. */
        public void start() {
            startTime = SystemClock.elapsedRealtime();
        }

        /** Ends the measurement and sends it; a stop without a running measurement sends nothing. */
        public void stop() {
            send(activity, name, startTime);
            startTime = -1;
        }
    }

    /** Time the shopping stamp detail shows its stamp card status. */
    public static class CardStatusTracker extends ScreenTracker {
        public CardStatusTracker() {
            super("CardStatus");
        }
    }

    /** Time the shopping stamp detail shows its stamp history. */
    public static class StampHistoryTracker extends ScreenTracker {
        public StampHistoryTracker() {
            super("StampHistory");
        }
    }

    /** First time-on-screen tracker of the shopping stamp list. */
    public static class AnalyticsTrackerA extends ScreenTracker {
        public AnalyticsTrackerA() {
            super("StampListA");
        }
    }

    /** Second time-on-screen tracker of the shopping stamp list. */
    public static class AnalyticsTrackerB extends ScreenTracker {
        public AnalyticsTrackerB() {
            super("StampListB");
        }
    }
}
