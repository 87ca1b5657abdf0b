package com.zalrotix.api.client;

import com.zalrotix.api.task.Task;

/**
 * Starts and stops continuous spot detection.
 */
public interface ContinuousDetectionClient {

    /**
     * @param settings The settings.
     * @return A task completed once the request was handed to the SDK.
     */
    Task<Void> startMonitoring(ContinuousDetectionSettings settings);

    /**
     * @return A task completed once the request was handed to the SDK.
     */
    Task<Void> stopMonitoring();
}
