/*
 * Immutable settings for a location request interval plus a cache with an expiry duration and a
 * maximum entry count, tied to a job id, all fixed by Builder. The builder raises cache values
 * that are too small to floor values instead of rejecting them, and it rejects a non-positive
 * interval. build refuses to create the object until setJobId has been called.
 */
package com.zalrotix.api.client;

import java.util.concurrent.TimeUnit;

public final class GpsMeshGeofencingSettings {
    /**
     * A maxCacheCount of zero is kept as zero by setMaxCacheCount rather than raised to the
     * 25-entry floor.
     */
    public static final int CACHE_COUNT_UNLIMITED = 0;
    public static final long LOCATION_REQUEST_INTERVAL_HIGH_ACCURACY_IN_MILLIS = 60000;
    public static final long LOCATION_REQUEST_INTERVAL_LOW_ACCURACY_IN_MILLIS = 900000;
    public static final long LOCATION_REQUEST_INTERVAL_MIDDLE_ACCURACY_IN_MILLIS = 300000;

    private long cacheExpirationDuration;
    private int jobId;
    private long locationRequestInterval;
    private int maxCacheCount;

    private GpsMeshGeofencingSettings(final Builder builder) {
        this.locationRequestInterval = builder.locationRequestInterval;
        this.cacheExpirationDuration = builder.cacheExpirationDuration;
        this.maxCacheCount = builder.maxCacheCount;
        this.jobId = builder.jobId;
    }

    public long getCacheExpirationDuration() {
        return cacheExpirationDuration;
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

    public static final class Builder {
        /**
         * 86_400_000 ms is 24 hours, the shortest expiry the builder stores.
         */
        private static int minCacheExpirationDuration = 86_400_000;
        /**
         * Smallest nonzero cache count that is stored; smaller positive counts are raised to 25.
         */
        private static int minMaxCacheCount = 25;
        /**
         * Boxed so that null can mark a job id that was never set. build checks for null before
         * the constructor unboxes it into the int field.
         */
        private Integer jobId;
        private long locationRequestInterval = LOCATION_REQUEST_INTERVAL_HIGH_ACCURACY_IN_MILLIS;
        /**
         * Default expiry of 259_200_000 ms, which is three days.
         */
        private long cacheExpirationDuration = 259_200_000;
        private int maxCacheCount = CACHE_COUNT_UNLIMITED;

        public GpsMeshGeofencingSettings build() {
            if (locationRequestInterval <= 0) {
                throw new IllegalArgumentException("Location request interval must be set.");
            }
            if (jobId == null) {
                throw new IllegalArgumentException("JobId must be set.");
            }

            return new GpsMeshGeofencingSettings(this);
        }

        /**
         * Negative values are raised as well, so no input here throws. Example: 3_600_000 (one
         * hour) becomes 86_400_000, while 172_800_000 is kept.
         */
        public Builder setCacheExpirationDuration(long millis) {
            // durations below the minimum are raised to it
            this.cacheExpirationDuration = millis < minCacheExpirationDuration
                ? minCacheExpirationDuration
                : millis;
            return this;
        }

        public Builder setCacheExpirationDuration(long time,
                                                  final TimeUnit unit) {
            if (unit == null) {
                throw new IllegalArgumentException("unit must not be null.");
            }
            // Goes through the millisecond setter, so the 24-hour floor also applies to input
            // given with a unit. For example, (2, HOURS) gives 7_200_000, which is raised to
            // 86_400_000.
            setCacheExpirationDuration(unit.toMillis(time));
            return this;
        }

        public Builder setJobId(int jobId) {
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
            setLocationRequestInterval(unit.toMillis(interval));
            return this;
        }

        /**
         * Negative counts throw. Otherwise 0 stays 0, 10 becomes 25, and 40 stays 40.
         */
        public Builder setMaxCacheCount(int maxCacheCount) {
            if (maxCacheCount < 0) {
                throw new IllegalArgumentException("max cache count must be" +
                    " greater than or equals to 0.");
            }
            // unlimited stays as is; limited counts are raised to the minimum
            this.maxCacheCount = (maxCacheCount == CACHE_COUNT_UNLIMITED)
                ? CACHE_COUNT_UNLIMITED
                : Math.max(maxCacheCount, minMaxCacheCount);
            return this;
        }
    }

}
