package com.ixvano.android.dpointsdk.result;

/**
 * Result of the SDK initialization, sent as {@link #getCode()} in the result extra of the
 * {@code INITIALIZE_FINISHED} broadcast.
 */
public enum InitializeResult {
    /** Initialized. */
    NORMAL(0),
    /** The common or local config URL was missing. */
    ERROR_PARAM_INVALID(1),
    /** The worker thread timed out or was interrupted. */
    ERROR_TIMEOUT_OF_WORKER_THREAD(2),
    /** First start and the config files could not be downloaded. */
    ERROR_FIRST_AND_NO_NETWORK(3),
    /** The local config file was invalid. */
    ERROR_LOCAL_FILE_ERROR(4),
    /** The common config file was invalid. */
    ERROR_COMMON_FILE_ERROR(5),
    /** The selected store is marked unavailable. */
    ERROR_STORE_NOT_AVAILABLE(6);

    private final int code;

    InitializeResult(int code) {
        this.code = code;
    }

    /** @return the code sent in the broadcast */
    public int getCode() {
        return code;
    }
}
