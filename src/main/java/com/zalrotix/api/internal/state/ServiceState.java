package com.zalrotix.api.internal.state;

/**
 * Whether the SDK's background detection runs.
 */
public enum ServiceState {
    /** Nothing runs. */
    IDLE,
    /** Detection runs. */
    RUNNING
}
