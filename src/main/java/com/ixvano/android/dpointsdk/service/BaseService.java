package com.ixvano.android.dpointsdk.service;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

/**
 * Base of the SDK services that run one command at a time on a worker thread
 * ({@link #handleCommand}), the worker loop of {@link BaseIntentService} under the hook names
 * these services use. It stops itself after the last command when {@link #canStop()} allows it;
 * when it is stopped from outside, {@link #canStop()} is asked too, so that a running command can
 * drop the callbacks it would still send.
 */
public abstract class BaseService extends BaseIntentService {

    /** Executor of the download tasks a command starts. */
    static final Executor EXECUTOR = ServiceExecutors.executor;

    /** @param name name of the worker thread */
    protected BaseService(String name) {
        super(name);
    }

    @Override
    public void onDestroy() {
        synchronized (this) {
            canStop();
        }
        super.onDestroy();
    }

    @Override
    final boolean isIdle() {
        return canStop();
    }

    @Override
    final Bundle buildCommandExtras(Intent intent) {
        return buildBundleFromIntent(intent);
    }

    /** @return true when the service may stop now */
    abstract boolean canStop();

    /**
     * Handles one command on the worker thread.
     *
     * @param extra from {@link #buildBundleFromIntent}
     */
    @Override
    abstract void handleCommand(@Nullable Bundle extra);

    /**
     * @param intent the start intent
     * @return the extras {@link #handleCommand} needs
     */
    @NonNull
    abstract Bundle buildBundleFromIntent(@NonNull Intent intent);
}
