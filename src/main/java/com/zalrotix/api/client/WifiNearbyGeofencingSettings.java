/*
 * Holds Wi-Fi nearby geofencing options that cannot be changed once built: scan interval, scan
 * method flags, cache expiry and size, SSID filters, job id, checkout threshold and a
 * nearest-device check-in flag. The constructor is private, so instances come only from the nested
 * Builder. Its setters validate or clamp each value as it is set, and its build() checks the
 * cross-field rules before copying the builder's state. The SSID list is copied on the way in and
 * again on each read, so neither the builder nor a caller holding a returned list can change a
 * built instance.
 */
package com.zalrotix.api.client;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class WifiNearbyGeofencingSettings {
    /**
     * Scan interval presets in milliseconds: 5 * 60 * 1000 = 300,000 (five minutes), 60,000 and
     * 30,000. The last one is also the lowest interval the Builder accepts.
     */
    public static final long SCAN_INTERVAL_LOW_ACCURACY_IN_MILLIS = 5 * 60 * 1000;
    public static final long SCAN_INTERVAL_MIDDLE_ACCURACY_IN_MILLIS = 60 * 1000;
    public static final long SCAN_INTERVAL_HIGH_ACCURACY_IN_MILLIS = 30 * 1000;

    /**
     * Bit flags for scanMethod. The Builder accepts any value with at least one of these two low
     * bits set, so 0x03 selects both.
     */
    public static final int SCAN_METHOD_SCAN_RESULTS = 0x01;
    public static final int SCAN_METHOD_CONNECTION_INFO = 0x02;

    /**
     * Value 0, which setMaxCacheCount accepts because it rejects only negative counts.
     */
    public static final int CACHE_COUNT_UNLIMITED = 0;

    private static final long MIN_SCAN_INTERVAL_IN_MILLIS = SCAN_INTERVAL_HIGH_ACCURACY_IN_MILLIS;
    private static final int DEFAULT_MAX_CACHE_COUNT = 5;
    /**
     * Three days, 3 * 86,400,000 = 259,200,000 ms, used when the Builder's expiry is never set.
     */
    private static final long DEFAULT_CACHE_EXPIRATION_DURATION_IN_MILLIS =
            TimeUnit.DAYS.toMillis(3);

    private final long scanIntervalInMillis;
    private final int scanMethod;
    private final long cacheExpirationDuration;
    private final List<String> ssidFilters;
    private final int maxCacheCount;
    private final int jobId;
    private final int checkoutThresholdCount;
    private final boolean enabledCheckinNearestDeviceOnly;
    private WifiNearbyGeofencingSettings(WifiNearbyGeofencingSettings.Builder builder) {
        this.scanIntervalInMillis = builder.scanIntervalInMillis;
        this.scanMethod = builder.scanMethod;
        this.cacheExpirationDuration = builder.cacheExpirationDuration;
        this.ssidFilters = new ArrayList<>(builder.ssidFilters);
        this.maxCacheCount = builder.maxCacheCount;
        // Unboxes the Builder's Integer; build() rejects a null jobId before this constructor
        // runs.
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

    public int getMaxCacheCount() {
        return maxCacheCount;
    }

    public long getScanInterval() {
        return scanIntervalInMillis;
    }

    public int getScanMethod() {
        return scanMethod;
    }

    public List<String> getSsidFilters() {
        return new ArrayList<>(ssidFilters);
    }

    public boolean isEnabledCheckinNearestDeviceOnly() {
        return enabledCheckinNearestDeviceOnly;
    }

    public static final class Builder {
        /**
         * 24 hours, 86,400,000 ms, the floor applied by setCacheExpirationDuration; the value fits
         * in an int.
         */
        private static int MIN_CACHE_EXPIRATION_DURATION_IN_MILLIS = (int) TimeUnit.HOURS.toMillis(24);

        /**
         * Defaults are the 30,000 ms minimum interval, the scan-results method, a three-day
         * expiry, no SSID filters, five cached entries, no job id, a zero checkout threshold and
         * nearest-only off.
         */
        private long scanIntervalInMillis = MIN_SCAN_INTERVAL_IN_MILLIS;
        private int scanMethod = SCAN_METHOD_SCAN_RESULTS;
        private long cacheExpirationDuration = DEFAULT_CACHE_EXPIRATION_DURATION_IN_MILLIS;
        private List<String> ssidFilters = new ArrayList<>();
        private int maxCacheCount = DEFAULT_MAX_CACHE_COUNT;
        /**
         * Boxed so that null can mark a job id that was never set; build() throws in that case.
         */
        private Integer jobId;
        private int checkoutThresholdCount = 0;
        private boolean enabledCheckinNearestDeviceOnly = false;

        public Builder addSsidFilter(String ssid) {
            if (TextUtils.isEmpty(ssid)) {
                throw new IllegalArgumentException("ssid must not be null or empty.");
            }

            this.ssidFilters.add(ssid);
            return this;
        }

        /**
         * Adds elements one by one through addSsidFilter. A null or empty element therefore throws
         * after the earlier elements were already added, and duplicates are kept.
         */
        public Builder addSsidFilters(List<String> ssids) {
            if (ssids == null) {
                throw new IllegalArgumentException("ssids must not be null.");
            }

            for (String ssid : ssids) {
                addSsidFilter(ssid);
            }

            return this;
        }

        /**
         * Requires at least one SSID filter, a job id, and a scan method with bit 0x01 or 0x02
         * set. With only the defaults, build() fails until addSsidFilter and setJobId have been
         * called.
         */
        public WifiNearbyGeofencingSettings build() {
            if (scanIntervalInMillis < MIN_SCAN_INTERVAL_IN_MILLIS) {
                throw new  IllegalArgumentException("scan interval must be set.");
            }

            if (this.ssidFilters.isEmpty()) {
                throw new IllegalArgumentException("ssid filter is needed at least one.");
            }
            if (this.jobId == null) {
                throw new  IllegalArgumentException("JobId must be set.");
            }
            if ((scanMethod & 3) == 0) {
                throw new IllegalArgumentException("scanMethod is invalid value.");
            }
            return new WifiNearbyGeofencingSettings(this);
        }

        public WifiNearbyGeofencingSettings.Builder setCacheExpirationDuration(long
                cacheExpirationDurationInMillis) {
            // Clamps rather than throws: a request for one hour (3,600,000 ms) is stored as
            // 86,400,000 ms, while five days is kept as given.
            long expirationDurationInMillis = Math.max(cacheExpirationDurationInMillis, WifiNearbyGeofencingSettings.Builder.MIN_CACHE_EXPIRATION_DURATION_IN_MILLIS);
            this.cacheExpirationDuration = expirationDurationInMillis;
            return this;
        }

        public WifiNearbyGeofencingSettings.Builder setCacheExpirationDuration(long
                cacheExpirationDuration, TimeUnit unit) {
            if (unit == null) {
                throw new IllegalArgumentException("unit must not be null.");
            }

            // Converts to milliseconds first, so the 24-hour floor applies whatever unit was
            // given.
            return setCacheExpirationDuration(unit.toMillis(cacheExpirationDuration));
        }

        public WifiNearbyGeofencingSettings.Builder setCheckoutThresholdCount(int checkoutTh) {
            // Only negative values throw; zero, the default, is accepted.
            if (checkoutTh < 0) {
                throw new IllegalArgumentException("checkoutThresholdCount must be 1 or more."+
                        checkoutTh);
            }
            this.checkoutThresholdCount = checkoutTh;
            return this;
        }

        public WifiNearbyGeofencingSettings.Builder setEnabledCheckinNearestDeviceOnly(boolean nearestOnly) {
            this.enabledCheckinNearestDeviceOnly = nearestOnly;
            return this;
        }

        public WifiNearbyGeofencingSettings.Builder setJobId(int id) {
            this.jobId = id;
            return this;
        }

        public WifiNearbyGeofencingSettings.Builder setMaxCacheCount(int maxCacheCount) {
            if (maxCacheCount < 0) {
                throw new IllegalArgumentException("max cache count must be greater than or equal to 0.");
            }

            this.maxCacheCount = maxCacheCount;
            return this;
        }

        public WifiNearbyGeofencingSettings.Builder setScanInterval(long scanInterval) {
            // Throws for anything below 30,000 ms. For example, setScanInterval(10,
            // TimeUnit.SECONDS) converts to 10,000 and is rejected.
            if (scanInterval < MIN_SCAN_INTERVAL_IN_MILLIS) {
                throw new IllegalArgumentException("intervalInMillis must be "+ MIN_SCAN_INTERVAL_IN_MILLIS +" or more");
            }

            this.scanIntervalInMillis = scanInterval;
            return this;
        }

        public WifiNearbyGeofencingSettings.Builder setScanInterval(long scanInterval, TimeUnit
                unit) {
            if (unit == null) {
                throw new IllegalArgumentException("unit must not be null.");
            }

            return setScanInterval(unit.toMillis(scanInterval));
        }

        public WifiNearbyGeofencingSettings.Builder setScanMethod(int method) {
            // Masks with 3, so for example 0 or 0x04 throw while 0x01, 0x02 and 0x03 pass.
            if ((method & 3) == 0) {
                throw new IllegalArgumentException("scanMethod is invalid value.");
            }
            this.scanMethod = method;
            return this;
        }
    }
}
