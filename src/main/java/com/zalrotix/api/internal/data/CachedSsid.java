/*
 * Holds one row of the cache's ssid table.
 */
package com.zalrotix.api.internal.data;

/**
 * One cached SSID.
 */
public class CachedSsid {

    public String ssid;

    public CachedSsid(String ssid) {
        this.ssid = ssid;
    }
}
