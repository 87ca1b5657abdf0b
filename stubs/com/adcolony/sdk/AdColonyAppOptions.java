/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk; not served by Maven Central). Only the members the
 * Lorlevik AdColony adapter calls. Interstitial requests are accepted and answered "not filled".
 */
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide AdColony options.
 */
public class AdColonyAppOptions {
    private final Map<String, Object> options = new HashMap<>();

    public AdColonyAppOptions setTestModeEnabled(boolean enabled) {
        return setOption("test_mode", enabled);
    }

    public AdColonyAppOptions setUserID(String userId) {
        return setOption("user_id", userId);
    }

    public AdColonyAppOptions setPrivacyFrameworkRequired(String framework, boolean required) {
        return setOption(framework.toLowerCase(java.util.Locale.ROOT) + "_required", required);
    }

    public AdColonyAppOptions setPrivacyConsentString(String framework, String consent) {
        return setOption(framework.toLowerCase(java.util.Locale.ROOT) + "_consent_string", consent);
    }

    public AdColonyAppOptions setOption(String key, Object value) {
        options.put(key, value);
        return this;
    }

    public Object getOption(String key) {
        return options.get(key);
    }
}
