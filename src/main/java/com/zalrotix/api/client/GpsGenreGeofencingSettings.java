/*
 * Immutable holder for a single setting, the location request interval in milliseconds, created
 * through Builder. The interval defaults to the one-minute high-accuracy constant and must be
 * positive. The three public constants are 1, 5 and 15 minutes.
 */
package com.zalrotix.api.client;

import java.util.concurrent.TimeUnit;

public final class GpsGenreGeofencingSettings {
    public static final long LOCATION_REQUEST_INTERVAL_HIGH_ACCURACY_IN_MILLIS = 60000;
    public static final long LOCATION_REQUEST_INTERVAL_LOW_ACCURACY_IN_MILLIS = 900000;
    public static final long LOCATION_REQUEST_INTERVAL_MIDDLE_ACCURACY_IN_MILLIS = 300000;
    private final long locationRequestInterval;

    private GpsGenreGeofencingSettings(final Builder builder) {
        this.locationRequestInterval = builder.locationRequestInterval;
    }

    public long getLocationRequestInterval() {
        return locationRequestInterval;
    }

    public static final class Builder {
        private long locationRequestInterval = LOCATION_REQUEST_INTERVAL_HIGH_ACCURACY_IN_MILLIS;

        public GpsGenreGeofencingSettings build() {
            // The setters already reject non-positive values and the default is positive, so this
            // is a final guard on the stored value.
            if (locationRequestInterval <= 0) {
                throw new IllegalArgumentException("locationRequestInterval must be positive number.");
            }
            return new GpsGenreGeofencingSettings(this);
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
            // Example: (5, TimeUnit.MINUTES) converts to 300000 ms, the middle-accuracy value.
            // Zero or negative input still reaches the check in the single-argument setter and
            // throws there.
            return setLocationRequestInterval(unit.toMillis(interval));
        }
    }
}
