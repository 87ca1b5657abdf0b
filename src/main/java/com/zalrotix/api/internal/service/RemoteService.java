package com.zalrotix.api.internal.service;

/**
 * A service whose running state other processes can ask for through
 * {@link com.zalrotix.api.internal.remote.RemoteServiceBase}. Implementations have a
 * constructor taking a Context.
 */
public interface RemoteService {

    /** @return Whether the service runs. */
    boolean isRunning();

    void registerListener(RemoteServiceListener listener);

    void unregisterListener(RemoteServiceListener listener);

    /**
     * Told when the service starts or stops.
     */
    interface RemoteServiceListener {
        void onStatusChanged(boolean running);
    }
}
