/*
 * Immutable settings for how location, beacon and Wi-Fi scans run. It holds three intervals in
 * milliseconds, a Wi-Fi scan method bit set, and two optional location intervals for background
 * and when-in-use. Builder starts from the middle-accuracy constants and the scan-results method,
 * and it checks each value in its setter. build checks the Wi-Fi interval, Wi-Fi method, location
 * interval and beacon interval again before copying every builder field into the final object. The
 * two optional intervals stay at -1 when their setters are never called, and build does not check
 * them.
 */
package com.zalrotix.api.client;

import java.util.concurrent.TimeUnit;

/**
 * 位置情報/Beacon/Wi-Fi のスキャンをどのように実行するかを設定します。
 */
public final class ScanManagerSettings {
    /**
     * Location intervals: 60000 ms is 1 minute, 300000 ms is 5 minutes, and 900000 ms is 15
     * minutes.
     */
    public static final long LOCATION_REQUEST_INTERVAL_HIGH_ACCURACY_IN_MILLIS = 60000;
    public static final long LOCATION_REQUEST_INTERVAL_LOW_ACCURACY_IN_MILLIS = 900000;
    public static final long LOCATION_REQUEST_INTERVAL_MIDDLE_ACCURACY_IN_MILLIS = 300000;
    /**
     * Beacon scan intervals of 10 s, 5 min and 1 min. The 10-second value is the floor in
     * setBeaconScanInterval.
     */
    public static final long BEACON_SCAN_INTERVAL_HIGH_ACCURACY_IN_MILLIS = 10000;
    public static final long BEACON_SCAN_INTERVAL_LOW_ACCURACY_IN_MILLIS = 300000;
    public static final long BEACON_SCAN_INTERVAL_MIDDLE_ACCURACY_IN_MILLIS = 60000;
    /**
     * Wi-Fi scan intervals of 30 s, 5 min and 1 min. minWifiScanInterval repeats the 30-second
     * value as the lower bound.
     */
    public static final long WIFI_SCAN_INTERVAL_HIGH_ACCURACY_IN_MILLIS = 30000;
    public static final long WIFI_SCAN_INTERVAL_LOW_ACCURACY_IN_MILLIS = 300000;
    public static final long WIFI_SCAN_INTERVAL_MIDDLE_ACCURACY_IN_MILLIS = 60000;
    /**
     * Separate bits, 0x01 and 0x02, so both can be combined as 0x03. The validity checks mask with
     * 0x03 to require at least one of them.
     */
    public static final int WIFI_SCAN_METHOD_SCAN_RESULTS = 0x01;
    public static final int WIFI_SCAN_METHOD_CONNECTION_INFO = 0x02;

    private static final int defaultWifiScanMethod = WIFI_SCAN_METHOD_SCAN_RESULTS;
    /**
     * The 30-second floor is checked in setWifiScanInterval and again in build.
     */
    private static final long minWifiScanInterval = 30_000;

    private final long beaconScanInterval;
    private final long locationRequestInterval;
    private final long wifiScanInterval;
    private final int wifiScanMethod;
    /**
     * A value of -1 means setBackgroundLocationRequestInterval was never called, because any value
     * the setter stores is positive.
     */
    private final long backgroundLocationRequestInterval;
    /**
     * Follows the same rule as the background interval: -1 means unset, and anything else is
     * positive.
     */
    private final long whenInUseLocationRequestInterval;

    private ScanManagerSettings(final Builder builder) {
        this.locationRequestInterval = builder.locationRequestInterval;
        this.beaconScanInterval = builder.beaconScanInterval;
        this.wifiScanInterval = builder.wifiScanInterval;
        this.wifiScanMethod = builder.wifiScanMethod;
        this.backgroundLocationRequestInterval = builder.backgroundLocationRequestInterval;
        this.whenInUseLocationRequestInterval = builder.whenInUseLocationRequestInterval;
    }

    /**
     * Returns background location request interval.
     * @return time millis.
     */
    public long getBackgroundLocationRequestInterval() {
        return backgroundLocationRequestInterval;
    }

    /**
     * Returns beacon scan interval time.
     * @return time millis.
     */
    public long getBeaconScanInterval() {
        return beaconScanInterval;
    }

    /**
     * Returns location request interval time.
     * @return time millis.
     */
    public long getLocationRequestInterval() {
        return locationRequestInterval;
    }

    /**
     * Returns when in use location request interval time.
     * @return time millis.
     */
    public long getWhenInUseLocationRequestInterval() {
        return whenInUseLocationRequestInterval;
    }

    /**
     * Returns wifi scan interval time.
     * @return time millis
     */
    public long getWifiScanInterval() {
        return wifiScanInterval;
    }

    /**
     * Returns wifi scan method config.
     * @return wifi scan method constants
     */
    public int getWifiScanMethod() {
        return wifiScanMethod;
    }


    /**
     * Builder
     */
    public static final class Builder {
        private long beaconScanInterval = BEACON_SCAN_INTERVAL_MIDDLE_ACCURACY_IN_MILLIS;
        private long locationRequestInterval = LOCATION_REQUEST_INTERVAL_MIDDLE_ACCURACY_IN_MILLIS;
        private long wifiScanInterval = WIFI_SCAN_INTERVAL_MIDDLE_ACCURACY_IN_MILLIS;
        private int wifiScanMethod = defaultWifiScanMethod;
        /**
         * -1 lies outside the range the setters accept, so it can only remain from this default.
         */
        private long backgroundLocationRequestInterval = -1;
        private long whenInUseLocationRequestInterval = -1;

        public ScanManagerSettings build() {
            // Re-checks the setter rules on the final values. With the defaults (60000 ms for both
            // scans, 300000 ms for location, method 0x01) and the setter checks, each condition
            // passes. The background and when-in-use intervals are not checked here.
            if (wifiScanInterval < minWifiScanInterval) {
                throw new IllegalArgumentException("Wi-Fi scan interval must be set.");
            }
            // Example: 0x04 & 0x03 is 0 and fails, while 0x05 & 0x03 is 1 and passes with the
            // extra bit kept.
            if ((wifiScanMethod & 0x03) == 0) {
                throw new IllegalArgumentException("Wi-Fi scanMethod is invalid value.");
            }
            if (locationRequestInterval <= 0) {
                throw new IllegalArgumentException("locationRequestInterval must be positive number.");
            }
            if (beaconScanInterval <= 0) {
                throw new IllegalArgumentException("beaconScanInterval must be positive number.");
            }
            return new ScanManagerSettings(this);
        }

        /**
         * Only positive values are stored, and the -1 default stays until this is called.
         */
        public Builder setBackgroundLocationRequestInterval(final long interval) {
            if (interval <= 0) {
                throw new IllegalArgumentException("interval must be greater than 0.");
            }
            this.backgroundLocationRequestInterval = interval;
            return this;
        }

        public Builder setBackgroundLocationRequestInterval(final long interval,
                                        final TimeUnit unit) {
            if (unit == null) {
                throw new IllegalArgumentException("unit must not be null.");
            }
            return setBackgroundLocationRequestInterval(unit.toMillis(interval));
        }

        public Builder setBeaconScanInterval(final long interval) {
            // 10000 passes and 9999 throws. Zero or negative values also throw here.
            if (interval < BEACON_SCAN_INTERVAL_HIGH_ACCURACY_IN_MILLIS) {
                throw new IllegalArgumentException("intervalInMillis must be 10000 or more");
            }
            this.beaconScanInterval = interval;
            return this;
        }

        public Builder setBeaconScanInterval(final long interval,
                                             final TimeUnit unit) {
            if (unit == null) {
                throw new IllegalArgumentException("unit must not be null.");
            }
            return setBeaconScanInterval(unit.toMillis(interval));
        }

        /**
         * Positive values only, for example 900000 for the low-accuracy constant.
         */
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
            return setLocationRequestInterval(unit.toMillis(interval));
        }

        public Builder setWhenInUseLocationRequestInterval(final long interval) {
            if (interval <= 0) {
                throw new IllegalArgumentException("interval must be greater than 0.");
            }
            this.whenInUseLocationRequestInterval = interval;
            return this;
        }

        public Builder setWhenInUseLocationRequestInterval(final long interval,
                                                           final TimeUnit unit) {
            if (unit == null) {
                throw new IllegalArgumentException("unit must not be null.");
            }
            // Example: (30, SECONDS) converts to 30000.
            return setWhenInUseLocationRequestInterval(unit.toMillis(interval));
        }

        public Builder setWifiScanInterval(final long interval) {
            // Example: 29999 throws and 30000 passes. The same bound is checked again in build.
            if (interval < minWifiScanInterval) {
                throw new IllegalArgumentException("intervalInMillis must be 30000" +
                    " or more");
            }
            this.wifiScanInterval = interval;
            return this;
        }

        public Builder setWifiScanInterval(final long interval,
                                           final TimeUnit unit) {
            if (unit == null) {
                throw new IllegalArgumentException("unit must not be null.");
            }
            // Example: (1, MINUTES) gives 60000, which is both the middle-accuracy value and the
            // default.
            return setWifiScanInterval(unit.toMillis(interval));
        }

        /**
         * Wi-Fi のスキャン方法を設定します。
         * <ul>
         *   <li>{@link ScanManagerSettings#WIFI_SCAN_METHOD_SCAN_RESULTS}: デフォルト</li>
         *   <li>{@link ScanManagerSettings#WIFI_SCAN_METHOD_CONNECTION_INFO}</li>
         * </ul>
         * @param scanMethod {@link ScanManagerSettings#WIFI_SCAN_METHOD_SCAN_RESULTS} or {@link ScanManagerSettings#WIFI_SCAN_METHOD_CONNECTION_INFO}
         * @throws IllegalArgumentException どちらのビットも含まない値の場合
         */
        public Builder setWifiScanMethod(final int scanMethod) {
            // SCAN_RESULTS か CONNECTION_INFO のビットが必要
            if ((scanMethod & 0x03) == 0) {
                throw new IllegalArgumentException("scanMethod is invalid value.");
            }
            // The value is stored without masking, so 0x07 keeps its 0x04 bit and
            // getWifiScanMethod returns 0x07.
            this.wifiScanMethod = scanMethod;
            return this;
        }
    }
}
