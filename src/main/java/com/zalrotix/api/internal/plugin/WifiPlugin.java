package com.zalrotix.api.internal.plugin;

/**
 * Marker of a Wi-Fi extension found through ServiceLoader (counted in the initialization log).
 */
public interface WifiPlugin {
}
