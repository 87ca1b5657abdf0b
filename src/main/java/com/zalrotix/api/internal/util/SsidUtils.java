package com.zalrotix.api.internal.util;

/**
 * SSID helpers.
 */
public final class SsidUtils {

    private SsidUtils() {
    }

    /**
     * Removes the double quotes Android puts around UTF-8 SSIDs; null becomes "".
     *
     * @param ssid The SSID as reported.
     * @return The plain SSID.
     */
    public static String normalize(String ssid) {
        if (ssid == null) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
