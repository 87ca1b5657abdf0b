package com.ixvano.android.dpoint.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpoint.listener.StartUpListener;
import com.ixvano.android.dpoint.status.SetupResult;

import app.util.AppLogger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The start screen's start-up tasks (a fragment without a view): on a worker thread it checks the
 * app's files and waits for the splash animation (at most {@link #SPLASH_WAIT_SECONDS} s), then,
 * on the main thread, stops the splash and hands the result to the screen.
 */
public class StartUpTasksFragment extends Fragment {

    private static final String TAG = StartUpTasksFragment.class.getSimpleName();

    /** Longest wait for the splash animation. */
    private static final long SPLASH_WAIT_SECONDS = 5L;

    /**
     * The start screen as the start-up tasks see it.
     */
    public interface StartUpTasksListener {
        /**
         * @param latch counted down by the screen when the splash animation has ended
         */
        void setStartupLatch(CountDownLatch latch);

        /** Ends the splash animation. */
        void stopSplashAnimation();

        /**
         * @param setupResult what the start-up tasks found
         */
        void onSetupComplete(SetupResult setupResult);
    }

    @Nullable
    private StartUpTasksListener listener;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * @return new start-up tasks
     */
    public static StartUpTasksFragment newInstance() {
        return new StartUpTasksFragment();
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        listener = context instanceof StartUpTasksListener ? (StartUpTasksListener) context : null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final StartUpTasksListener current = listener;
        if (current == null) {
            return;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        current.setStartupLatch(latch);
        final boolean simpleHtmlPresent = current instanceof StartUpListener
                && ((StartUpListener) current).isSimpleHtmlPresent();
        new Thread(() -> {
            try {
                if (!latch.await(SPLASH_WAIT_SECONDS, TimeUnit.SECONDS)) {
                    AppLogger.debug(TAG, "splash animation did not end in time");
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            handler.post(() -> finishTasks(new SetupResult(simpleHtmlPresent)));
        }, TAG).start();
    }

    private void finishTasks(final SetupResult result) {
        if (listener == null) {
            return;
        }
        listener.stopSplashAnimation();
        listener.onSetupComplete(result);
    }
}
