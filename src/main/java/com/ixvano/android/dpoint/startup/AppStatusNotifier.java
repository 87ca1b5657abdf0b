package com.ixvano.android.dpoint.startup;

import android.content.Context;

import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.enumerate.ServiceEvent;
import com.ixvano.android.dpoint.status.SetupResult;

import java.util.Observable;

/**
 * Tells the start screen how the app's status check goes: each {@link #start} hands its
 * {@link ServiceEvent} to the observers (on the calling thread). One notifier per process.
 */
public class AppStatusNotifier extends Observable {

    private static AppStatusNotifier instance;

    private AppStatusNotifier() {
    }

    /**
     * @param context any context
     * @return the notifier of the process
     */
    public static synchronized AppStatusNotifier getInstance(final Context context) {
        if (instance == null) {
            instance = new AppStatusNotifier();
        }
        return instance;
    }

    /**
     * Tells the observers the event.
     *
     * @param event       the status check event (STOP: the check has finished)
     * @param setupResult the result of the start-up tasks the check follows (the application keeps
     *                    it, {@code DocomoApplication.setSetupResult})
     */
    public void start(final ServiceEvent event, @Nullable final SetupResult setupResult) {
        setChanged();
        notifyObservers(event);
    }
}
