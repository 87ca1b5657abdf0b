package com.ixvano.android.dpoint.manager;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Loads the data of a list screen and tells the screen how it went: through its
 * {@link ManagerCallback} and, at the end of every load, a broadcast of {@link #ACTION_BASE} (sent
 * to this app only) on which the screens stop their refresh indicators.
 */
public abstract class BaseManager {

    /** Broadcast at the end of every load of a manager. */
    public static final String ACTION_BASE = "com.ixvano.android.dpoint.action.BASE_MANAGER_LOAD_FINISHED";

    /**
     * What a list screen is told by its manager.
     */
    public interface ManagerCallback {
        /** The user asked to try a failed load again. */
        void onRetryRequested();

        /** The load failed because the user's session has expired. */
        void onSessionExpired();

        /**
         * @param result        whether the load succeeded
         * @param containsError whether an error was met during the load
         */
        void onRefreshFinished(boolean result, boolean containsError);

        /**
         * @param changed whether the loaded data differs from the data held before
         */
        void onMessageDataChanged(boolean changed);
    }

    /** The app context. */
    protected final Context context;
    /** The screen told of the loads. */
    protected final ManagerCallback callback;
    private boolean loading;

    /**
     * @param context  a context
     * @param callback the screen told of the loads
     */
    protected BaseManager(@NonNull final Context context, @NonNull final ManagerCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * @param parentVisibilityChanged true when the screen shows again because its parent did
     * @return whether the screen should load its data now
     */
    public abstract boolean isLoadNeeded(boolean parentVisibilityChanged);

    /**
     * Starts a load, unless one is running.
     */
    public final void load() {
        if (loading) {
            return;
        }
        loading = true;
        startLoad();
    }

    /** @return whether a load is running */
    public boolean isLoading() {
        return loading;
    }

    /**
     * Starts the load; the subclass calls {@link #finishLoad(boolean, boolean)} when it ends.
     */
    protected abstract void startLoad();

    /**
     * Ends the running load: tells the screen and broadcasts {@link #ACTION_BASE}.
     *
     * @param result        whether the load succeeded
     * @param containsError whether an error was met
     */
    protected void finishLoad(final boolean result, final boolean containsError) {
        loading = false;
        callback.onRefreshFinished(result, containsError);
        final Intent intent = new Intent(ACTION_BASE);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
