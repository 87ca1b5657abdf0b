/*
 * Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk; not served by Maven Central). Only the members the
 * Lorlevik Pangle adapter calls. Initializing succeeds; every rewarded load answers no fill (20001).
 */
package com.bytedance.sdk.openadsdk.api.init;

/**
 * Pangle SDK configuration.
 */
public class PAGConfig {
    private final String appId;
    private final boolean debugLog;
    private final boolean useTextureView;

    private PAGConfig(Builder builder) {
        this.appId = builder.appId;
        this.debugLog = builder.debugLog;
        this.useTextureView = builder.useTextureView;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;
        private boolean debugLog;
        private boolean useTextureView;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debugLog(boolean debugLog) {
            this.debugLog = debugLog;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            this.useTextureView = useTextureView;
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(this);
        }
    }
}
