/*
 * Holds the push library's cache availability time and maximum cache count. It is built through
 * the Builder and read by PushManager.setSettings, which accesses the package-private fields
 * directly.
 */
package com.zalrotix.api.pushlib;

public class PushLibrarySettings {
    final long availableTime;
    final int maxCacheCount;

    private PushLibrarySettings(Builder builder) {
        this.availableTime = builder.availableTime;
        this.maxCacheCount = builder.maxCacheCount;
    }

    public long getAvailableTime() {
        return availableTime;
    }

    public int getMaxCacheCount() {
        return maxCacheCount;
    }

    public static final class Builder {
        private static final int MIN_AVAILABLE_TIME_IN_MILLIS = 10 * 60 * 1000;

        /**
         * Defaults are 60 * 60 * 1000 = 3,600,000 ms (one hour) and a count of 0.
         */
        private long availableTime = 60 * 60 * 1000;
        private int maxCacheCount = 0;

        public PushLibrarySettings build() {
            return new PushLibrarySettings(this);
        }

        public Builder setAvailableTime(long availableTimeInMillis) {
            // Clamps instead of throwing: 60,000 ms (one minute) is raised to the 600,000 ms
            // floor.
            if (availableTimeInMillis < MIN_AVAILABLE_TIME_IN_MILLIS) {
                this.availableTime = MIN_AVAILABLE_TIME_IN_MILLIS;
            } else {
                this.availableTime = availableTimeInMillis;
            }
            return this;
        }

        public Builder setMaxCacheCount(int maxCacheCount) {
            // Negative counts are stored as 0.
            if (maxCacheCount < 0) {
                this.maxCacheCount = 0;
            } else {
                this.maxCacheCount = maxCacheCount;
            }
            return this;
        }
    }
}
