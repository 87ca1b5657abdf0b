/*
 * Immutable settings for Wi-Fi scanning: the interval, a scan method bit set, a checkout threshold
 * count and a nearest-device-only check-in flag, built through Builder. The interval must be at
 * least 30 seconds, and the method must include at least one of the two method bits. The setters
 * enforce both rules and build re-checks them. The defaults are 30 s, the scan-results method, 0
 * and false.
 */
package com.zalrotix.api.client;

import java.util.concurrent.TimeUnit;

public final class WifiGenreGeofencingSettings {

    /**
     * Intervals of 30 s, 5 min and 1 min. The 30-second high-accuracy value equals
     * minScanInterval.
     */
    public static final long SCAN_INTERVAL_HIGH_ACCURACY_IN_MILLIS = 30000;
    public static final long SCAN_INTERVAL_LOW_ACCURACY_IN_MILLIS = 300000;
    public static final long SCAN_INTERVAL_MIDDLE_ACCURACY_IN_MILLIS = 60000;
    /**
     * Bits that can be combined, with 0x03 meaning both. Masking with 0x03 tests for at least one
     * of them.
     */
    public static final int SCAN_METHOD_SCAN_RESULTS = 0x01;
    public static final int SCAN_METHOD_CONNECTION_INFO = 0x02;

    private static final long minScanInterval = 30_000;
    private final int checkoutThresholdCount;
    private final boolean enabledCheckinNearestDeviceOnly;
    private final long scanInterval;
    private final int scanMethod;

    private WifiGenreGeofencingSettings(final Builder builder) {
        this.scanInterval = builder.scanInterval;
        this.scanMethod = builder.scanMethod;
        this.checkoutThresholdCount = builder.checkoutThresholdCount;
        this.enabledCheckinNearestDeviceOnly = builder.enabledCheckinNearestDeviceOnly;
    }

    public int getCheckoutThresholdCount() {
        return checkoutThresholdCount;
    }

    public long getScanInterval() {
        return scanInterval;
    }

    public int getScanMethod() {
        return scanMethod;
    }

    public boolean isEnabledCheckinNearestDeviceOnly() {
        return enabledCheckinNearestDeviceOnly;
    }

    public static final class Builder {

        private static final int defaultScanMethod = SCAN_METHOD_SCAN_RESULTS;
        /**
         * Starts at the floor itself, 30000, so build passes even if setScanInterval is never
         * called.
         */
        private long scanInterval = minScanInterval;
        private int scanMethod = defaultScanMethod;
        private int checkoutThresholdCount = 0;
        private boolean enabledCheckinNearestDeviceOnly = false;

        public WifiGenreGeofencingSettings build() {
            // Each condition repeats a setter rule, so values set through the setters always pass.
            if (scanInterval < minScanInterval) {
                throw new IllegalArgumentException("scan interval must be set.");
            }
            // Example: 0x04 fails because 0x04 & 0x03 is 0, while 0x06 passes because 0x06 & 0x03
            // is 0x02.
            if ((scanMethod & 0x03) == 0) {
                throw new IllegalArgumentException("scanMethod is invalid value.");
            }
            return new WifiGenreGeofencingSettings(this);
        }

        /**
         * Only negative counts throw, and the default of 0 is accepted.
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

        public Builder setScanInterval(final long interval) {
            // Example: 29999 throws and 30000 is stored.
            if (interval < minScanInterval) {
                throw new IllegalArgumentException("intervalInMillis must be 30000" +
                    " or more");
            }
            this.scanInterval = interval;
            return this;
        }

        public Builder setScanInterval(final long interval,
                                       final TimeUnit unit) {
            if (unit == null) {
                throw new IllegalArgumentException("unit must not be null.");
            }
            // Example: (2, MINUTES) gives 120000, which lies between the middle and low constants.
            return setScanInterval(unit.toMillis(interval));
        }

        public Builder setScanMethod(final int scanMethod) {
            if ((scanMethod & 0x03) == 0) {
                throw new IllegalArgumentException("scanMethod is invalid value.");
            }
            // Stored without masking, so any bits above 0x03 remain in the value getScanMethod
            // returns.
            this.scanMethod = scanMethod;
            return this;
        }
    }
}
