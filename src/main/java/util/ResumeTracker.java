package util;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.ixvano.android.dpoint.application.DPointProcessLifecycleObserver;

/**
 * Runs the app's foreground check when a screen resumes. The process observer
 * ({@link DPointProcessLifecycleObserver}) checks the notification permission only when the whole
 * app comes to the foreground; a screen that lets the user change it in the system settings (the
 * settings screen) reports its own resume here, so a change made there is sent and saved at once.
 */
public final class ResumeTracker {

    private static final ResumeTracker INSTANCE = new ResumeTracker();

    private final DPointProcessLifecycleObserver observer = new DPointProcessLifecycleObserver();

    private ResumeTracker() {
    }

    /**
     * @return the shared instance
     */
    public static ResumeTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the foreground check for a resumed screen.
     *
     * @param context  any context (null: nothing is checked)
     * @param activity the resumed screen
     */
    public void trackResume(final Context context, final Activity activity) {
        if (context == null || activity == null) {
            return;
        }
        if (activity instanceof LifecycleOwner) {
            observer.onStart((LifecycleOwner) activity);
        }
    }
}
