package com.ixvano.android.dpointsdk.service;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The executor the SDK services run their API tasks on, apart from the thread that waits for
 * them.
 */
final class ServiceExecutors {
    /** Runs the API tasks of the services. */
    static final Executor executor = Executors.newCachedThreadPool();

    private ServiceExecutors() {
    }
}
