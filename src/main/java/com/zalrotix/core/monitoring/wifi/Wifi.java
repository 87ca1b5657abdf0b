/*
 * Holds one access point reading: the SSID is normalized, the BSSID is upper-cased with an English
 * locale so the result doesn't depend on the device locale, and both feed a native method, loaded
 * in the static block, that produces the key. Equality and hashing use that key alone, so two
 * readings of the same network with different levels compare equal.
 */
package com.zalrotix.core.monitoring.wifi;

import java.util.Locale;

public final class Wifi {
    static {
        System.loadLibrary("geofencingsdk");
    }

    private final String ssid;
    private final String bssid;
    private final String key;
    private final int level;

    Wifi(final String ssid, final String bssid, final int level) {
        this.ssid = com.zalrotix.api.internal.util.SsidUtils.normalize(ssid);
        this.bssid = bssid.toUpperCase(Locale.ENGLISH);
        this.level = level;
        this.key = generateKey(this.ssid, this.bssid);
    }

    private static native String generateKey(String ssid, String bssid);

    public String getBssid() {
        return bssid;
    }


    public String getKey() {
        return key;
    }

    public int getLevel() {
        return level;
    }

    public String getSsid() {
        return ssid;
    }

    @Override
    public boolean equals(final Object obj) {
        return this == obj || (null != obj && getClass() == obj.getClass() && ((Wifi)obj).key.equals(key));
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return ssid + " [" + bssid + "] " + level;
    }

}
