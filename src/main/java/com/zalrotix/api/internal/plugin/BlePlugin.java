package com.zalrotix.api.internal.plugin;

/**
 * Marker of a BLE extension found through ServiceLoader (counted in the initialization log).
 */
public interface BlePlugin {
}
