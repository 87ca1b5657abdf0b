/*
 * Immutable settings for iBeacon scanning: how often to scan, a checkout threshold count, and
 * whether check-in is limited to the nearest device, all set through Builder. Scan intervals below
 * the 10-second high-accuracy constant are rejected. build adds no checks of its own, so a builder
 * with no setters called yields the defaults of 10 s, 0 and false.
 */
package com.zalrotix.api.client;

import java.util.concurrent.TimeUnit;

public final class IBeaconGenreGeofencingSettings {
    public static final int TARGET_IBEACON = 0x01;
    public static final long SCAN_INTERVAL_HIGH_ACCURACY_IN_MILLIS = 10000;
    public static final long SCAN_INTERVAL_LOW_ACCURACY_IN_MILLIS = 300000;
    public static final long SCAN_INTERVAL_MIDDLE_ACCURACY_IN_MILLIS = 60000;

    private final int checkoutThresholdCount;
    private final boolean enabledCheckinNearestDeviceOnly;
    private final long scanInterval;

    private IBeaconGenreGeofencingSettings(final Builder builder) {
        this.scanInterval = builder.scanInterval;
        this.checkoutThresholdCount = builder.checkoutThresholdCount;
        this.enabledCheckinNearestDeviceOnly = builder.enabledCheckinNearestDeviceOnly;
    }

    public int getCheckoutThresholdCount() {
        return checkoutThresholdCount;
    }

    public long getScanInterval() {
        return scanInterval;
    }

    public boolean isEnabledCheckinNearestDeviceOnly() {
        return enabledCheckinNearestDeviceOnly;
    }

    public static final class Builder {
        private long scanInterval = SCAN_INTERVAL_HIGH_ACCURACY_IN_MILLIS;
        /**
         * Zero is the default, and the setter also accepts it because it rejects only negative
         * counts.
         */
        private int checkoutThresholdCount = 0;
        private boolean enabledCheckinNearestDeviceOnly = false;

        public IBeaconGenreGeofencingSettings build() {
            return new IBeaconGenreGeofencingSettings(this);
        }

        /**
         * Only negative counts throw, and the message appends the rejected value directly after
         * the text.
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
            // The high-accuracy constant also serves as the lower bound, so 10000 passes and 9999
            // throws. The 60000 and 300000 constants are both accepted.
            if (interval < SCAN_INTERVAL_HIGH_ACCURACY_IN_MILLIS) {
                throw new IllegalArgumentException("intervalInMillis must be 10000" +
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
            // Example: (1, MINUTES) becomes 60000, the middle-accuracy value, which then passes
            // the 10-second floor.
            return setScanInterval(unit.toMillis(interval));
        }
    }
}
