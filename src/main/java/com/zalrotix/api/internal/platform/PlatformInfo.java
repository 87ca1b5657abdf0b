/*
 * Holds the operating-system version, device model and app version as an immutable value: the
 * constructor stores the three strings as given, null included, and each getter returns its field
 * unchanged.
 */
package com.zalrotix.api.internal.platform;

/**
 * The device and app facts sent with requests.
 */
public final class PlatformInfo {

    private final String osVersion;
    private final String model;
    private final String appVersion;

    public PlatformInfo(String osVersion, String model, String appVersion) {
        this.osVersion = osVersion;
        this.model = model;
        this.appVersion = appVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getModel() {
        return model;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
