package com.zalrotix.api.client;

/**
 * Applies the scan intervals shared by all geofencing kinds.
 */
public interface ScanManagerClient {

    /**
     * @param settings The scan settings.
     */
    void setSettings(ScanManagerSettings settings);
}
