package com.zalrotix.api.__.cache;

/**
 * One cached SSID.
 */
public class CachedSsid {

    public String ssid;

    public CachedSsid(String ssid) {
        this.ssid = ssid;
    }
}
