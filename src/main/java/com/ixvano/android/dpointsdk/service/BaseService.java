package com.ixvano.android.dpointsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the SDK services that run one command at a time on a worker thread
 * ({@link #handleCommand}). It stops itself after the last command when {@link #canStop()}
 * allows it; when it is stopped from outside, {@link #canStop()} is asked too, so that a running
 * command can drop the callbacks it would still send.
 */
public abstract class BaseService extends Service {

    /** Executor of the download tasks a command starts. */
    static final Executor EXECUTOR = ServiceExecutors.executor;

    private final String name;
    private ExecutorService worker;
    private int lastStartId;
    private int pending;

    /** @param name name of the worker thread */
    protected BaseService(String name) {
        this.name = name;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        worker = Executors.newSingleThreadExecutor(r -> new Thread(r, name));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Bundle extras = intent != null ? buildBundleFromIntent(intent) : null;
        synchronized (this) {
            lastStartId = startId;
            pending++;
        }
        worker.execute(() -> {
            try {
                handleCommand(extras);
            } finally {
                synchronized (BaseService.this) {
                    pending--;
                    if (pending == 0 && canStop()) {
                        stopSelf(lastStartId);
                    }
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        synchronized (this) {
            canStop();
        }
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** @return true when the service may stop now */
    abstract boolean canStop();

    /**
     * Handles one command on the worker thread.
     *
     * @param extra from {@link #buildBundleFromIntent}
     */
    abstract void handleCommand(@Nullable Bundle extra);

    /**
     * @param intent the start intent
     * @return the extras {@link #handleCommand} needs
     */
    @NonNull
    abstract Bundle buildBundleFromIntent(@NonNull Intent intent);
}
