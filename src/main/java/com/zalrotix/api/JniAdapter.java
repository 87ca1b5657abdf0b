package com.zalrotix.api;

/**
 * Bridge to the SDK's native library "geofencingsdk", which derives the key of a Wi-Fi point.
 */
final class JniAdapter {

    static {
        System.loadLibrary("geofencingsdk");
    }

    /**
     * @param ssid The SSID.
     * @param bssid The upper-cased BSSID.
     * @param hidden Whether the network is hidden.
     * @return The point's key.
     */
    native String generateKey(String ssid, String bssid, boolean hidden);
}
