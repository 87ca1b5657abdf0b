/*
 * Immutable settings that combine beacon scanning with location requests and a cache expiry and
 * count, tied to a job id, all fixed through Builder. Its check-in and checkout fields match
 * IBeaconGenreGeofencingSettings and its cache and interval fields follow
 * GpsMeshGeofencingSettings. The only rule build itself adds is that setJobId was called; every
 * other value is checked or clamped when it is set. The location interval defaults to the
 * 15-minute low-accuracy value and the scan interval to 10 s.
 */
package com.zalrotix.api.client;

import java.util.concurrent.TimeUnit;

public final class IBeaconMeshGeofencingSettings {
    /**
     * Default for maxCacheCount. setMaxCacheCount in this builder stores any count of zero or more
     * exactly as given, with no minimum applied.
     */
    public static final int CACHE_COUNT_UNLIMITED = 0;
    public static final long LOCATION_REQUEST_INTERVAL_HIGH_ACCURACY_IN_MILLIS = 60000;
    public static final long LOCATION_REQUEST_INTERVAL_LOW_ACCURACY_IN_MILLIS = 900000;
    public static final long LOCATION_REQUEST_INTERVAL_MIDDLE_ACCURACY_IN_MILLIS = 300000;
    /**
     * Scan constants of 10 s, 5 min and 1 min. The 10-second value is also the smallest interval
     * setScanInterval accepts.
     */
    public static final long SCAN_INTERVAL_HIGH_ACCURACY_IN_MILLIS = 10000;
    public static final long SCAN_INTERVAL_LOW_ACCURACY_IN_MILLIS = 300000;
    public static final long SCAN_INTERVAL_MIDDLE_ACCURACY_IN_MILLIS = 60000;

    private long cacheExpirationDuration;
    private final int checkoutThresholdCount;
    private final boolean enabledCheckinNearestDeviceOnly;
    private int jobId;
    private long locationRequestInterval;
    private int maxCacheCount;
    private final long scanInterval;

    private IBeaconMeshGeofencingSettings(final Builder builder) {
        this.scanInterval = builder.scanInterval;
        this.locationRequestInterval = builder.locationRequestInterval;
        this.cacheExpirationDuration = builder.cacheExpirationDuration;
        this.maxCacheCount = builder.maxCacheCount;
        this.jobId = builder.jobId;
        this.checkoutThresholdCount = builder.checkoutThresholdCount;
        this.enabledCheckinNearestDeviceOnly = builder.enabledCheckinNearestDeviceOnly;
    }

    public long getCacheExpirationDuration() {
        return cacheExpirationDuration;
    }

    public int getCheckoutThresholdCount() {
        return checkoutThresholdCount;
    }

    public int getJobId() {
        return jobId;
    }

    public long getLocationRequestInterval() {
        return locationRequestInterval;
    }

    public int getMaxCacheCount() {
        return maxCacheCount;
    }

    public long getScanInterval() {
        return scanInterval;
    }

    public boolean isEnabledCheckinNearestDeviceOnly() {
        return enabledCheckinNearestDeviceOnly;
    }

    public static final class Builder {
        /**
         * 86_400_000 ms (24 hours) is the floor for the cache expiry.
         */
        private static int minCacheExpirationDuration = 86_400_000;
        /**
         * Null until setJobId is called. build throws on null, so the constructor never unboxes a
         * null value.
         */
        private Integer jobId;
        /**
         * Starts at 900000 ms (15 minutes), unlike GpsMeshGeofencingSettings, whose builder starts
         * at the one-minute value.
         */
        private long locationRequestInterval = LOCATION_REQUEST_INTERVAL_LOW_ACCURACY_IN_MILLIS;
        private long scanInterval = SCAN_INTERVAL_HIGH_ACCURACY_IN_MILLIS;
        /**
         * Three days by default, which is 259_200_000 ms.
         */
        private long cacheExpirationDuration = 259_200_000;
        private int maxCacheCount = CACHE_COUNT_UNLIMITED;
        private int checkoutThresholdCount = 0;
        private boolean enabledCheckinNearestDeviceOnly = false;

        public IBeaconMeshGeofencingSettings build() {
            if (jobId == null) {
                throw new IllegalArgumentException("JobId must be set.");
            }

            return new IBeaconMeshGeofencingSettings(this);
        }

        /**
         * Any value below 24 hours, including zero or a negative number, is raised rather than
         * rejected. For example, 1_000 becomes 86_400_000.
         */
        public Builder setCacheExpirationDuration(final long millis) {
            // durations below the minimum are raised to it
            this.cacheExpirationDuration = millis < minCacheExpirationDuration
                ? minCacheExpirationDuration
                : millis;
            return this;
        }

        public Builder setCacheExpirationDuration(final long time,
                                                  final TimeUnit unit) {
            if (unit == null) {
                throw new IllegalArgumentException("unit must not be null.");
            }
            // Routed through the millisecond setter so the 24-hour floor applies. For example,
            // (48, HOURS) gives 172_800_000, which is kept.
            setCacheExpirationDuration(unit.toMillis(time));
            return this;
        }

        /**
         * Negative counts throw, while zero, the default, is allowed.
         */
        public Builder setCheckoutThresholdCount(final int count) {
            if (count < 0) {
                throw new IllegalArgumentException("checkoutThresholdCount must be 1 or more." + count);
            }
            this.checkoutThresholdCount = count;
            return this;
        }

        public Builder setEnabledCheckinNearestDeviceOnly(boolean enabled) {
            this.enabledCheckinNearestDeviceOnly = enabled;
            return this;
        }

        public Builder setJobId(final int jobId) {
            this.jobId = jobId;
            return this;
        }

        public Builder setLocationRequestInterval(final long interval) {
            if (interval <= 0) {
                throw new IllegalArgumentException("interval must be greater than 0.");
            }
            this.locationRequestInterval = interval;
            return this;
        }

        public Builder setLocationRequestInterval(final long interval,
                                                  final TimeUnit unit) {
            if (unit == null) {
                throw new IllegalArgumentException("unit must not be null.");
            }
            // Example: (15, MINUTES) gives 900000. Zero or negative input throws in the
            // single-argument setter.
            setLocationRequestInterval(unit.toMillis(interval));
            return this;
        }

        /**
         * Negative counts throw. Any other value, such as 10, is stored as given.
         */
        public Builder setMaxCacheCount(int maxCacheCount) {
            if (maxCacheCount < 0) {
                throw new IllegalArgumentException(
                    "max cache count must be greater than or equals to 0.");
            }
            this.maxCacheCount = maxCacheCount;
            return this;
        }

        public Builder setScanInterval(final long interval) {
            // The lower bound is the high-accuracy constant, so 10000 passes and 9999 throws.
            if (interval < SCAN_INTERVAL_HIGH_ACCURACY_IN_MILLIS) {
                throw new IllegalArgumentException(
                    "intervalInMillis must be 10000 or more");
            }
            this.scanInterval = interval;
            return this;
        }

        public Builder setScanInterval(final long interval,
                                       final TimeUnit unit) {
            if (unit == null) {
                throw new IllegalArgumentException("unit must not be null.");
            }
            return setScanInterval(unit.toMillis(interval));
        }
    }
}
