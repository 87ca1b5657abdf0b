package com.ixvano.android.dpointsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the SDK's command services: each start command is turned into a bundle
 * ({@link #buildCommandExtras}) and handled on one worker thread, one after the other
 * ({@link #handleCommand}); the service stops itself once it is idle after the last command.
 */
public abstract class BaseIntentService extends Service {

    /** Executor of the API tasks a command starts. */
    static final Executor TASK_EXECUTOR = ServiceExecutors.executor;

    private final String name;
    private ExecutorService worker;
    private int lastStartId;
    private int pending;

    /** @param name name of the worker thread */
    protected BaseIntentService(String name) {
        this.name = name;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        worker = Executors.newSingleThreadExecutor(r -> new Thread(r, name));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Bundle extras = intent != null ? buildCommandExtras(intent) : null;
        synchronized (this) {
            lastStartId = startId;
            pending++;
        }
        worker.execute(() -> {
            try {
                handleCommand(extras);
            } finally {
                finishCommand();
            }
        });
        return START_NOT_STICKY;
    }

    private synchronized void finishCommand() {
        pending--;
        if (pending == 0 && isIdle()) {
            stopSelf(lastStartId);
        }
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** @return true when no command is being handled */
    abstract boolean isIdle();

    /**
     * @param intent the start intent
     * @return the extras {@link #handleCommand} needs
     */
    abstract Bundle buildCommandExtras(Intent intent);

    /**
     * Handles one command on the worker thread.
     *
     * @param extras from {@link #buildCommandExtras}
     */
    abstract void handleCommand(Bundle extras);
}
